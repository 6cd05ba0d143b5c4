/*
 * Runs online backup, restore and delete through the app's screens, with the drive.rootUrl
 * property pointed at a DriveStandIn server whose paths() and content() show what reached Drive.
 * setUp resets the database, makes AsyncTask work run inline on the calling thread, installs a
 * Play services package of the required version and adds one Google account. signIn then grants
 * the accounts permission and answers the account chooser. The helpers build on each other:
 * backUpOnline and openOnlineRestore call signIn, and confirm answers the dialogs that follow.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.standin.PlayServicesStandIn;
import com.google.api.services.drive.standin.DriveStandIn;
import com.ralmenex.android.apps.my_bookmark.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.bookmark.FreshDatabase;
import app.bookmark.Bookmark;
import app.bookmark.BookmarkStore;
import app.bookmark.Folder;
import prilano.BackupFiles;

/** Backup to Google Drive, restore and delete from it, driven as a person would, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DriveBackupTest {
    /**
     * Account that every sign-in picks unless a test passes another; setUp adds it to
     * AccountManager.
     */
    private static final String ALICE = "alice@example.com";
    private DriveStandIn drive;

    @Before
    public void setUp() throws Exception {
        FreshDatabase.reset();
        // Runs AsyncTask bodies inline, so uploads and listings finish before each call returns
        // and only work posted to the main thread is left for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        drive = new DriveStandIn();
        // Set again for every test because each DriveStandIn has its own URL, and tearDown stops
        // the previous one.
        System.setProperty("drive.rootUrl", drive.url());
        // the device: Play services installed, a Google account or two
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // The package's version code equals the library's own GOOGLE_PLAY_SERVICES_VERSION_CODE,
        // so a version check against it passes.
        gms.versionCode = GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(ALICE, "com.google"));
    }

    @After
    public void tearDown() {
        drive.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts an online screen and answers the permission dialog and, when it opens, the account picker. */
    private static <T extends Activity> T signIn(Intent intent, Class<T> type, String account) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowActivity screen = shadowOf(activity);
        ShadowActivity.PermissionsRequest asked = screen.getLastRequestedPermission();
        // The screen must ask for GET_ACCOUNTS and nothing else. The grant is then delivered by
        // calling the result handler directly.
        assertEquals(Arrays.asList("android.permission.GET_ACCOUNTS"), Arrays.asList(asked.requestedPermissions));
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // Drains every activity started for a result and answers only the account chooser, with
        // the given account name. Other requests are taken off the queue unanswered.
        for (ShadowActivity.IntentForResult started; (started = screen.getNextStartedActivityForResult()) != null; )
            if ("com.google.android.gms.common.account.CHOOSE_ACCOUNT".equals(started.intent.getAction()))
                screen.receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
        // Runs the main-thread callbacks of the sign-in and Drive work before the screen is handed
        // back.
        idle();
        return activity;
    }

    /** The backup screen with "online" and a comment; returns the toast the app shows. */
    private static String backUpOnline(String comment) {
        ActivityBackup chooser = Robolectric.buildActivity(ActivityBackup.class).setup().get();
        ((RadioButton) chooser.findViewById(R.id.radio_online)).setChecked(true);
        ((EditText) chooser.findViewById(R.id.edit_comment)).setText(comment);
        // With online chosen, OK starts ActivityExecuteOnlineBackup rather than backing up in
        // place. That started intent is what signIn receives.
        chooser.onClick_ok(null);
        Intent started = shadowOf(chooser).getNextStartedActivity();
        // The backup screen finishes itself once it is done, and its toast is returned as the
        // result.
        assertTrue(signIn(started, ActivityExecuteOnlineBackup.class, ALICE).isFinishing());
        return ShadowToast.getTextOfLatestToast().toString();
    }

    private static ListView openOnlineRestore() {
        // Reaches the restore list the way a user does, through the home menu, then signs in on
        // the screen it starts.
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.menu_restore_online);
        return (ListView) signIn(shadowOf(home).getNextStartedActivity(), ActivityExecuteOnlineRestore.class, ALICE)
                .findViewById(android.R.id.list);
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Collects the text of every TextView under view, depth first in child order.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView)
            out.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            texts(((ViewGroup) view).getChildAt(i), out);
    }

    @Test
    public void onlineBackupsGoToMybookmarkBackupOnDrive() throws Exception {
        String first = backUpOnline("before the trip");
        Thread.sleep(1100); // backup file names tell the second
        String second = backUpOnline("after the trip");

        // Toast prefix that comes before the file name; the ${GoogleDrive} token appears in it as
        // written.
        String folder = "Backed up to ${GoogleDrive}/mybookmark/Backup/";
        assertTrue(first.startsWith(folder) && second.startsWith(folder));
        // folders made by the first backup, found by the second; local copies deleted
        assertEquals(Arrays.asList("mybookmark/", "mybookmark/Backup/", "mybookmark/Backup/" + first.substring(folder.length()),
                "mybookmark/Backup/" + second.substring(folder.length())), drive.paths());
        // The local backup directory is empty once the uploads are done.
        assertEquals(0, BackupFiles.listFiles(BackupFiles.getBackupDir(RuntimeEnvironment.getApplication())).length);

        ListView list = openOnlineRestore();
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 shows the second backup, so the list runs oldest first.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(second.substring(folder.length()), ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        // Expected size is the uploaded byte count divided by 1024 and rounded; for example, 1536
        // bytes gives 2 KB.
        long kb = Math.round(drive.content("mybookmark/Backup/" + second.substring(folder.length())).length / 1024D);
        String sizeAndDate = ((TextView) row.findViewById(android.R.id.text2)).getText().toString();
        // The second line is that size followed by a UTC time in ISO form, such as a value ending
        // in Z.
        assertTrue(sizeAndDate, sizeAndDate.matches(kb + " KB \\d{4}-\\d\\d-\\d\\dT.*Z"));
    }

    @Test
    public void tappedOnlineBackupIsRestoredAndShownOnTheMainScreen() throws Exception {
        backUpOnline("");
        BookmarkStore store = BookmarkStore.getInstance(RuntimeEnvironment.getApplication());
        // Added after the backup, so a working restore must remove it again.
        store.addBookmark(Bookmark.createUrl(Folder.ROOT.rowId, "Added later", null, "https://example.com/"));

        ListView list = openOnlineRestore();
        // Tapping row 0, the only backup, brings up a confirmation. The first confirm starts the
        // restore.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        confirm();
        confirm(); // "Restore complete" -> main screen

        // The last dialog starts the home screen through the application, so the intent is read
        // from there.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        List<String> shown = new ArrayList<>();
        // Builds that home screen from the captured intent and gathers all its texts to see what
        // the restore left.
        texts(Robolectric.buildActivity(ActivityHome.class, home).setup().get().getWindow().getDecorView(), shown);
        assertFalse(shown.contains("Added later"));
        assertTrue(shown.contains(store.getBookmarksIn(Folder.ROOT.rowId).get(0).getDisplayName()));
    }

    @Test
    public void longPressedOnlineBackupIsDeletedFromDrive() throws Exception {
        String name = backUpOnline("old").substring("Backed up to ${GoogleDrive}/mybookmark/Backup/".length());

        ListView list = openOnlineRestore();
        // The long press goes straight to the list's listener, and confirm answers the delete
        // prompt.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        confirm();

        // Only the two folders remain; deleting the backup file leaves them in place.
        assertEquals(Arrays.asList("mybookmark/", "mybookmark/Backup/"), drive.paths());
        assertTrue(ShadowToast.showedToast("\"" + name + "\" was deleted."));
        // The open list drops the row without being rebuilt.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void refusedSignInClosesTheScreen() throws Exception {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("bob@example.com", "com.google"));
        // PlayServicesStandIn.refuse makes authorization for this second account fail.
        PlayServicesStandIn.refuse("bob@example.com");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityExecuteOnlineBackup.class);
        assertTrue(signIn(intent, ActivityExecuteOnlineBackup.class, "bob@example.com").isFinishing());
        assertEquals("Google authorization failed.", ShadowToast.getTextOfLatestToast().toString());
        // Nothing reached Drive, not even the backup folders.
        assertEquals(0, drive.paths().size());
    }
}
