/*
 * Drives settings, the password dialog, unlock and lock, a help page and the tutorial through
 * Robolectric activities that share one preferences file. setUp resets the database and sets a
 * client id so the home screen skips its tutorial, a step one test undoes. The helpers start
 * activities and idle the main looper, fill the password dialog through the preference list, and
 * answer the unlock prompt. Assertions read preferences, dialog text, started intents and the
 * application's enabled state.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.ralmenex.android.apps.my_bookmark.ui.Screens.intent;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.bookmark.BookmarkStore;
import prefs.AppPreferences;

import com.ralmenex.android.apps.my_bookmark.R;
import com.ralmenex.android.apps.my_bookmark.ui.help.ActivityPrivacyPolicy;
import com.ralmenex.android.apps.my_bookmark.ui.help.ActivityTutorial1;
import com.ralmenex.android.apps.my_bookmark.ui.help.ActivityTutorial3;

/** Settings, the password, unlocking hidden items, help pages and the tutorial, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The app's preferences file: tests write it to set a password or remove the client id, and
     * read it to check stored hashes.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // A fresh ActivitiesTest instance is created only to run its database reset.
        new ActivitiesTest().freshDatabase();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(AppPreferences.FILE_NAME, 0);
        // the client id is set: no first-run tutorial
        prefs.edit().putString("client_id", "test").commit();
    }

    private static <T extends android.app.Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // Returning the controller lets a test drive later lifecycle steps, such as the restart
        // below.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static int firstRowTiles(ActivityHome home) {
        ViewGroup matrix = (ViewGroup) home.findViewById(R.id.bookmarktiles);
        // Counts the views in the tile matrix's first row; the home screen starts with 4.
        return ((ViewGroup) matrix.getChildAt(0)).getChildCount();
    }

    @Test
    public void changedColumnsShowOnTheMainScreenWhenItComesBack() {
        ActivityController<ActivityHome> controller = start(ActivityHome.class, intent(ActivityHome.class));
        assertEquals(4, firstRowTiles(controller.get()));

        shadowOf(controller.get()).clickMenuItem(R.id.menu_settings);
        Intent settings = shadowOf(controller.get()).getNextStartedActivity();
        ActivityPreference screen = start(ActivityPreference.class, settings).get();
        ((ListPreference) screen.findPreference("portrait_columns")).setValue("2");
        // A pause, stop and restart with no recreate: the home screen must pick up the new column
        // count when it comes back.
        controller.pause().stop().restart();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, firstRowTiles(controller.get()));
    }

    /** Fills the password dialog of the settings screen and taps OK; returns the dialog shown next. */
    private static AlertDialog enter(ActivityPreference screen, String current, String next, String confirm) {
        // a tap on the password row of the settings list
        UpdatePasswordDialog password = (UpdatePasswordDialog) screen.findPreference("password");
        // Finds the password row's position in the root adapter and clicks it there, the same path
        // a list tap takes to open the preference dialog.
        android.preference.PreferenceScreen root = screen.getPreferenceScreen();
        for (int i = 0; i < root.getRootAdapter().getCount(); i++) {
            if (root.getRootAdapter().getItem(i) == password) root.onItemClick(null, null, i, 0);
        }
        AlertDialog dialog = (AlertDialog) password.getDialog();
        ((EditText) dialog.findViewById(R.id.edit_current_password)).setText(current);
        ((EditText) dialog.findViewById(R.id.edit_new_password)).setText(next);
        ((EditText) dialog.findViewById(R.id.edit_confirm_password)).setText(confirm);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null once the dialog has closed after an accepted change; a dialog is returned
        // when it is still open showing a message.
        return (AlertDialog) password.getDialog();
    }

    @Test
    public void firstPasswordIsSetThenChanged() {
        ActivityPreference screen = start(ActivityPreference.class, intent(ActivityPreference.class)).get();

        // With no password set yet, the current field is left empty, and the stored value is the
        // SHA-256 hex of the new password, not its text.
        assertNull(enter(screen, "", "secret", "secret"));
        assertEquals(AppUtils.sha256Hex("secret"), prefs.getString("password", null));
        assertNull(enter(screen, "secret", "open sesame", "open sesame"));
        assertEquals(AppUtils.sha256Hex("open sesame"), prefs.getString("password", null));
    }

    @Test
    public void wrongCurrentPasswordIsShownInTheDialogAndKeepsTheOldOne() {
        // Stores the hash directly, as the dialog would after setting "secret".
        prefs.edit().putString("password", AppUtils.sha256Hex("secret")).commit();
        ActivityPreference screen = start(ActivityPreference.class, intent(ActivityPreference.class)).get();

        AlertDialog again = enter(screen, "guess", "new", "new");

        // A wrong current password keeps the dialog open with its message and leaves the stored
        // hash unchanged.
        assertEquals(screen.getString(R.string.msg_password_uncorrect),
                ((TextView) again.findViewById(R.id.text_message)).getText().toString());
        assertEquals(AppUtils.sha256Hex("secret"), prefs.getString("password", null));
        // The dialog is dismissed so enter opens it fresh for the next try, in which the two new
        // entries differ.
        again.dismiss();
        again = enter(screen, "secret", "new", "other");
        assertEquals(screen.getString(R.string.msg_password_unmatch),
                ((TextView) again.findViewById(R.id.text_message)).getText().toString());
    }

    private static void answerUnlock(String text) {
        // The unlock prompt's custom view is the password field itself.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText field = (EditText) shadowOf(dialog).getView();
        field.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unlockAsksForThePasswordAndLockHidesAgain() {
        prefs.edit().putString("password", AppUtils.sha256Hex("secret")).commit();
        ActivityHome home = start(ActivityHome.class, intent(ActivityHome.class)).get();
        MyBookmarkApplication app = home.getBookmarkApplication();

        shadowOf(home).clickMenuItem(R.id.menu_unlock);
        // A wrong answer leaves the application locked; the right one enables it.
        answerUnlock("guess");
        assertFalse(app.isEnabled());
        answerUnlock("secret");
        assertTrue(app.isEnabled());
        // Checks that forContext hands back the same store instance that getInstance does.
        assertSame(BookmarkStore.getInstance(home), BookmarkStore.forContext(home));

        shadowOf(home).clickMenuItem(R.id.menu_lock);
        assertFalse(app.isEnabled());
    }

    @Test
    public void helpPageLoadsItsContentAndPreviousGoesHome() {
        ActivityPrivacyPolicy page = start(ActivityPrivacyPolicy.class, intent(ActivityPrivacyPolicy.class)).get();
        // Checks only that the page's WebView loaded something, not which content it loaded.
        assertNotNull(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        page.findViewById(R.id.button_previous).performClick();

        // Previous starts the home screen and finishes the help page.
        assertEquals(ActivityHome.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void firstStartOpensTheTutorialWhoseLastPageLeaves() {
        // Without a client id, the home screen treats this launch as a first start.
        prefs.edit().remove("client_id").commit();
        ActivityHome home = start(ActivityHome.class, intent(ActivityHome.class)).get();
        Intent tutorial = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityTutorial1.class.getName(), tutorial.getComponent().getClassName());
        // The first tutorial page is asked to disable the back button.
        assertTrue(tutorial.getBooleanExtra("BackButtonDisabled", false));

        ActivityTutorial3 last = start(ActivityTutorial3.class, intent(ActivityTutorial3.class)).get();
        last.findViewById(R.id.button_next).performClick();

        assertTrue(last.isFinishing());
        // Next on the last page finishes that page and starts nothing.
        assertNull(shadowOf(last).getNextStartedActivity());
    }
}
