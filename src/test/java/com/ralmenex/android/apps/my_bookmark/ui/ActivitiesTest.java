/*
 * Drives the app's screens under Robolectric as a user would, then checks what reaches the
 * bookmark store and what each screen returns or starts next. Screens supplies the shared steps
 * used here: starting an activity with an intent, clicking a view, answering yes, and listing
 * names. freshStore gives each test a store holding the seeded rows. Helpers in this class run a
 * backup and open the restore list from ActivityHome's menu, and print store rows and view texts
 * as strings, so whole states can be compared. Activities a screen starts are picked up with
 * shadowOf(...).getNextStartedActivity and started by hand, not by the system.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ralmenex.android.apps.my_bookmark.ui.Screens.click;
import static com.ralmenex.android.apps.my_bookmark.ui.Screens.intent;
import static com.ralmenex.android.apps.my_bookmark.ui.Screens.names;
import static com.ralmenex.android.apps.my_bookmark.ui.Screens.start;
import static com.ralmenex.android.apps.my_bookmark.ui.Screens.yes;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.graphics.Bitmap;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.bookmark.Bookmark;
import app.bookmark.BookmarkStore;
import app.bookmark.Folder;
import prilano.BackupFiles;

import com.ralmenex.android.apps.my_bookmark.R;
import com.ralmenex.android.apps.my_bookmark.ui.help.ActivityCopyright;
import com.ralmenex.android.apps.my_bookmark.ui.help.ActivityHelp;
import com.ralmenex.android.apps.my_bookmark.ui.help.ActivityTutorial1;
import com.ralmenex.android.apps.my_bookmark.ui.help.ActivityTutorial2;

/** The bookmark and folder dialogs, sharing, search and help pages, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
    /**
     * Replaced before every test, and all database assertions read through it.
     */
    private BookmarkStore store;

    @Before
    public void freshDatabase() throws Exception {
        store = Screens.freshStore();
    }

    @Test
    public void sharedPageIsSavedInTheChosenFolder() {
        Folder target = store.getFolderTree().get(0);
        // Presets the last chosen folder, so the share dialog saves into target without a folder
        // being tapped.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.ralmenex.android.apps.my_bookmark", 0)
                .edit().putLong("category_last_selected_id", target.rowId).commit();
        Intent send = intent(ActivityBookmarkShare.class).setAction(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_SUBJECT, "Example").putExtra(Intent.EXTRA_TEXT, "https://example.org/")
                .putExtra("share_favicon", new byte[] {1, 2, 3});
        ActivityBookmarkShare activity = start(ActivityBookmarkShare.class, send);

        click(activity, R.id.button_ok);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The new bookmark is expected to be the last one in its folder.
        Bookmark saved = store.getBookmarksIn(target.rowId).get(store.getBookmarksIn(target.rowId).size() - 1);
        assertEquals("Example", saved.getName());
        assertEquals("https://example.org/", saved.uri);
    }

    @Test
    public void shareWithoutUrlAsksForOne() {
        Intent send = intent(ActivityBookmarkShare.class).setAction(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_SUBJECT, "No url");
        ActivityBookmarkShare activity = start(ActivityBookmarkShare.class, send);

        click(activity, R.id.button_ok);

        // Without a URL the dialog stays open and sets an error on the URL field.
        assertFalse(activity.isFinishing());
        assertNotNull(((EditText) activity.findViewById(R.id.edit_url)).getError());
    }

    @Test
    public void addFolderRefusesADuplicateNameThenSaves() {
        // "Work" is not a seeded folder, so the refusal comes from the names passed in this extra,
        // not from the store.
        Intent add = intent(ActivityFolderEditDialog.Add.class).putExtra("duplicate_names", new String[] {"Work"});
        ActivityFolderEditDialog.Add activity = start(ActivityFolderEditDialog.Add.class, add);
        EditText name = (EditText) activity.findViewById(R.id.edit_name);

        name.setText("Work");
        click(activity, R.id.button_ok);
        // Refused, so the dialog stays open.
        assertFalse(activity.isFinishing());

        name.setText("Holidays");
        click(activity, R.id.button_ok);
        assertTrue(activity.isFinishing());
        assertTrue(names(store.getAllFolders()).contains("Holidays"));
    }

    @Test
    public void searchListsMatchingBookmarksAndOpensTheTappedOne() {
        Intent search = intent(ActivitySearchResult.class).setAction(Intent.ACTION_SEARCH)
                .putExtra(SearchManager.QUERY, "Wiki");
        ActivitySearchResult activity = start(ActivitySearchResult.class, search);
        ListView list = (ListView) activity.findViewById(android.R.id.list);

        // Exactly one seeded bookmark matches "Wiki".
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Wikipedia", ((Bookmark) list.getAdapter().getItem(0)).getName());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(activity.isFinishing());
        // Opening the tapped result starts a VIEW intent and closes the search screen.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void firstRunTutorialHasNoPreviousAndNextGoesToPageTwo() {
        // With this extra, page one hides its previous button and passes the flag on to page two.
        Intent first = intent(ActivityTutorial1.class).putExtra("BackButtonDisabled", true);
        ActivityTutorial1 activity = start(ActivityTutorial1.class, first);

        assertEquals(View.INVISIBLE, activity.findViewById(R.id.button_previous).getVisibility());
        click(activity, R.id.button_next);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityTutorial2.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("BackButtonDisabled", false));
        assertTrue(activity.isFinishing());
    }

    /** Menu Backup, a comment, OK: the local backup the chooser starts runs (no storage permission on API 30+). */
    private static File backUp(ActivityHome home, String comment) {
        shadowOf(home).clickMenuItem(R.id.menu_backup);
        ActivityBackup chooser = start(ActivityBackup.class, shadowOf(home).getNextStartedActivity());
        EditText edit = (EditText) chooser.findViewById(R.id.edit_comment);
        edit.setText(comment);
        ((ViewGroup) ((ViewGroup) edit.getParent()).getChildAt(2)).getChildAt(1).performClick();
        // The chooser starts the local backup activity, which has finished once the file is
        // written.
        ActivityExecuteLocalBackup backup = start(ActivityExecuteLocalBackup.class, shadowOf(chooser).getNextStartedActivity());
        assertTrue(backup.isFinishing());
        // Returns the first listed file. Only the first call's result is used, and at that point
        // it is the only backup.
        return BackupFiles.listFiles(BackupFiles.getBackupDir(backup))[0];
    }

    /** Every folder and bookmark row as the database holds it. */
    private String rows() {
        StringBuilder rows = new StringBuilder();
        // ContentValues prints every column, so any changed value shows up in the comparison.
        for (Folder f : store.getAllFolders()) rows.append(f.toContentValues()).append('\n');
        for (Bookmark b : store.getAllBookmarks()) {
            android.content.ContentValues v = b.toContentValues();
            // Each icon is replaced by the hash of its bytes, so a restored icon must match
            // exactly without the array being printed.
            v.put("icon", java.util.Arrays.hashCode(b.icon));
            rows.append(v).append('\n');
        }
        return rows.toString();
    }

    private static String texts(View view) {
        // Collects every TextView's text depth-first, each followed by a comma, including views
        // that are not shown.
        if (view instanceof TextView) return ((TextView) view).getText() + ",";
        String texts = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts += texts(((ViewGroup) view).getChildAt(i));
        return texts;
    }

    private static ListView restoreList(ActivityHome home) {
        shadowOf(home).clickMenuItem(R.id.menu_restore);
        // Opens the restore screen from the menu and returns its list of backup files.
        return (ListView) start(ActivityExecuteLocalRestore.class, shadowOf(home).getNextStartedActivity()).findViewById(android.R.id.list);
    }

    @Test
    public void backupFromTheMenuWritesTheCommentAndTellsThePath() throws Exception {
        ActivityHome home = start(ActivityHome.class, intent(ActivityHome.class));

        File file = backUp(home, "weekly");

        assertEquals("weekly", BackupFiles.readMeta(file).get("comment"));
        // The toast names the full path of the written file.
        assertEquals(home.getString(R.string.msg_data_backup_success, file.getAbsolutePath()), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void interruptedPermissionRequestCountsAsDenied() {
        ActivityExecuteLocalBackup backup = start(ActivityExecuteLocalBackup.class, intent(ActivityExecuteLocalBackup.class));

        // the system answers an interrupted request with empty arrays
        backup.onRequestPermissionsResult(6519, new String[0], new int[0]);

        assertEquals(backup.getString(R.string.mb__msg_permission_acquire_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoringTheFirstOfTwoBackupsBringsBackExactlyItsRowsAndShowsThem() throws Exception {
        ActivityHome home = start(ActivityHome.class, intent(ActivityHome.class));
        // Snapshot taken before the first backup, to compare against after the restore.
        String first = rows();
        File firstFile = backUp(home, "first");
        // A folder is added, and the second backup holds it. Then one bookmark is deleted and one
        // added, changes that no backup holds.
        store.insertFolder(new Folder("Added later"));
        backUp(home, "second");
        store.deleteBookmark(store.getBookmarksIn(Folder.ROOT.rowId).get(0));
        store.addBookmark(Bookmark.createUrl(Folder.ROOT.rowId, "Extra", null, "https://example.com/"));

        ListView list = restoreList(home);
        // Two backups are listed, and index 1 holds "first", so newer backups come first.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        // The size is shown in rounded kilobytes: a 2,560-byte file gives 2.5, shown as 3.
        assertEquals(home.getString(R.string.data_restore_list_format, Math.round(firstFile.length() / 1024D), "first"),
                ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        list.performItemClick(row, 1, 0);
        // Two confirmations are accepted before the restore runs.
        yes();
        yes();

        // The rows equal the snapshot exactly: the folder added later is gone, the deleted
        // bookmark is back and Extra is removed.
        assertEquals(first, rows());
        // After restoring, the list's activity starts ActivityHome again. The new screen's first
        // tab must show the restored tiles.
        Intent opened = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        ActivityHome shown = start(ActivityHome.class, opened);
        String tiles = texts(shown.tabHost.getTabFragment(0).getView());
        assertTrue(tiles, tiles.contains("Google,") && !tiles.contains("Extra,"));
    }

    @Test
    public void longPressDeletesTheBackupAfterAskingAndRefreshesTheList() throws Exception {
        ActivityHome home = start(ActivityHome.class, intent(ActivityHome.class));
        File file = backUp(home, "old");
        ListView list = restoreList(home);

        // A long press only asks; the file stays until the question is answered yes.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(file.exists());
        yes();

        assertFalse(file.exists());
        // Once the file is deleted, the list is refreshed and is empty.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void changeCategoryMovesTheBookmarkToTheTappedFolder() {
        Bookmark google = store.getBookmarksIn(Folder.ROOT.rowId).get(0);
        // "FolderId" gives the folder the bookmark is in now, and "bookmark" gives the one to
        // move.
        Intent move = intent(ActivityBookmarkChangeCategoryDialog.class)
                .putExtra("FolderId", Folder.ROOT.rowId).putExtra("bookmark", google);
        ActivityBookmarkChangeCategoryDialog activity = start(ActivityBookmarkChangeCategoryDialog.class, move);
        ListView folders = (ListView) activity.findViewById(R.id.category_list);
        Folder target = (Folder) folders.getAdapter().getItem(1);

        folders.performItemClick(folders.getAdapter().getView(1, null, folders), 1, 0);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(names(store.getBookmarksIn(target.rowId)).contains("Google"));
        // The bookmark was moved, not copied.
        assertFalse(names(store.getBookmarksIn(Folder.ROOT.rowId)).contains("Google"));
    }

    @Test
    public void launcherShortcutOpensTheTappedFolder() {
        ActivityCreateShortcut activity = start(ActivityCreateShortcut.class, intent(ActivityCreateShortcut.class)
                .setAction(Intent.ACTION_CREATE_SHORTCUT));
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        Folder folder = (Folder) list.getAdapter().getItem(0);

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        Intent result = shadowOf(activity).getResultIntent();
        // The shortcut must open ActivityShortcutHome with the tapped folder's id in "Folder",
        // named after that folder and carrying an icon.
        Intent shortcut = (Intent) result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(ActivityShortcutHome.class.getName(), shortcut.getComponent().getClassName());
        assertEquals(folder.rowId, shortcut.getLongExtra("Folder", -1));
        assertEquals(folder.getName(), result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertNotNull(result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
    }

    @Test
    public void addUrlDialogSavesAWebBookmark() {
        long folderId = store.getFolderTree().get(0).rowId;
        ActivityBookmarkEditUrlDialog activity = start(ActivityBookmarkEditUrlDialog.class,
                intent(ActivityBookmarkEditUrlDialog.class).putExtra("FolderId", folderId));
        ((EditText) activity.findViewById(R.id.edit_name)).setText("Local");
        // a closed local port: the favicon fetch fails at once
        ((EditText) activity.findViewById(R.id.edit_url)).setText("http://127.0.0.1:9/");

        click(activity, R.id.button_ok);

        assertTrue(activity.isFinishing());
        List<Bookmark> saved = store.getBookmarksIn(folderId);
        // The bookmark is found by name, because its position in the folder is not asserted.
        assertEquals("http://127.0.0.1:9/", saved.get(names(saved).indexOf("Local")).uri);
    }

    @Test
    public void sortDialogSavesTheDraggedOrder() throws Exception {
        ActivityBookmarkSortDialog activity = start(ActivityBookmarkSortDialog.class,
                intent(ActivityBookmarkSortDialog.class).putExtra("FolderId", Folder.ROOT.rowId));
        java.lang.reflect.Field drop = ActivityBookmarkSortDialog.class.getDeclaredField("dropListener");
        drop.setAccessible(true);

        ((DragSortListView.DropListener) drop.get(activity)).drop(0, 2);
        // The dragged order reaches the store once OK is pressed.
        click(activity, R.id.button_ok);

        assertEquals("[Wikipedia, YouTube, Google, Settings]", names(store.getBookmarksIn(Folder.ROOT.rowId)).toString());
    }

    @Test
    public void moveFolderPutsItUnderTheTappedFolder() {
        // Moves the first child of the first top-level folder.
        Folder moving = store.getFolderTree().get(0).children.get(0);
        ActivityFolderChangeCategoryDialog activity = start(ActivityFolderChangeCategoryDialog.class,
                intent(ActivityFolderChangeCategoryDialog.class).putExtra(Folder.TAG, moving));
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        List<Folder> offered = new ArrayList<Folder>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) offered.add((Folder) list.getAdapter().getItem(i));
        // The root "Bookmarks" and the other top-level folders are offered, but the folder's
        // current parent is not.
        assertEquals("[Bookmarks, Shopping, Tools]", names(offered).toString());
        Folder parent = (Folder) list.getAdapter().getItem(0);

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        assertTrue(activity.isFinishing());
        for (Folder folder : store.getAllFolders()) {
            // Only the moved folder's parentId is checked.
            if (folder.rowId == moving.rowId) assertEquals(parent.rowId, folder.parentId);
        }
    }

    @Test
    public void helpIndexOpensTheAboutPageWithTheVersion() {
        ActivityHelp help = start(ActivityHelp.class, intent(ActivityHelp.class));
        ListView list = (ListView) help.findViewById(android.R.id.list);
        // Row 5 of the help index opens the about page.
        list.performItemClick(list.getAdapter().getView(5, null, list), 5, 0);
        Intent about = shadowOf(help).getNextStartedActivity();
        assertEquals(ActivityCopyright.class.getName(), about.getComponent().getClassName());

        ActivityCopyright page = start(ActivityCopyright.class, about);

        assertEquals(page.getString(R.string.copyright_version, "1.0"),
                ((TextView) page.findViewById(R.id.text_version)).getText().toString());
        click(page, R.id.button_back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void shortcutFromAnotherAppIsSavedAsABookmark() {
        long folderId = store.getFolderTree().get(0).rowId;
        ActivityBookmarkEditShortcutDialog activity = start(ActivityBookmarkEditShortcutDialog.class,
                intent(ActivityBookmarkEditShortcutDialog.class).putExtra("FolderId", folderId));
        // As soon as it starts, the dialog opens an activity picker for a shortcut creator.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK_ACTIVITY, pick.getAction());

        Intent creator = new Intent(Intent.ACTION_CREATE_SHORTCUT).setClassName("com.example.maps", "com.example.maps.Shortcut");
        // Returning a creator makes the dialog ask that app for a shortcut. The second result
        // carries the name, icon and target intent.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, creator);
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent target = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("geo:0,0?q=home"));
        Intent made = new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, "Home on the map")
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888))
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, made);

        assertTrue(activity.isFinishing());
        List<Bookmark> saved = store.getBookmarksIn(folderId);
        // The stored uri is the target intent in intent: URI form.
        assertEquals(target.toUri(Intent.URI_INTENT_SCHEME), saved.get(names(saved).indexOf("Home on the map")).uri);
    }

    @Test
    public void applicationPickerAddsTheTickedApplication() {
        long folderId = store.getFolderTree().get(0).rowId;
        ActivityBookmarkEditApplicationDialog activity = start(ActivityBookmarkEditApplicationDialog.class,
                intent(ActivityBookmarkEditApplicationDialog.class).putExtra("FolderId", folderId));
        // The app picker is the fragment placed in the dialog's content view.
        AppPickerFragment picker = (AppPickerFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ListView list = picker.getListView();
        Bookmark app = (Bookmark) list.getAdapter().getItem(0);

        // Tapping ticks the first listed application, and OK saves it as the folder's last
        // bookmark.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        click(activity, R.id.button_ok);

        assertTrue(activity.isFinishing());
        List<Bookmark> saved = store.getBookmarksIn(folderId);
        assertEquals(app.className, saved.get(saved.size() - 1).className);
    }
}
