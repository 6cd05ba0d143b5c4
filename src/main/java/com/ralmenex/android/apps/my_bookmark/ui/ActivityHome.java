/*
 * Sets up the two tabs, records the screen orientation, makes sure a client id exists and starts
 * the licence check that may add a bottom ad banner. Dialogs and other screens report back through
 * onActivityResult, and an OK result for a known request code redraws every tab. The options menu
 * switches between unlock and lock by the application's enabled flag. Unlocking checks a typed
 * password against the stored SHA-256 hex. Opening settings sets a flag so that onRestart
 * recreates the activity and the tabs are rebuilt.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.ralmenex.android.apps.my_bookmark.R;
import com.ralmenex.android.apps.my_bookmark.ui.MyBookmarkTabHost.TabInfo;

import app.bookmark.ui.BaseFragment;
import app.bookmark.ui.BookmarkImportTask;
import app.bookmark.ui.ImportCallback;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import prefs.AppPreferences;
import util.BrowserFinder;

/**
 * The main screen: a speed-dial tab and a folder tab, and the menu that leads to adding,
 * importing, searching, settings, help, backup, restore and showing hidden items.
 */
public class ActivityHome extends BaseCompatActivity implements BaseActivity.LaunchHost, ads.LicensingClient.LicensingListener {
    /** The key UpdatePasswordDialog stores the password's SHA-256 hex under. */
    private static final String PASSWORD_KEY = "password";

    /**
     * Found in onCreate after the layout is set, so it is null before that.
     */
    protected MyBookmarkTabHost tabHost;
    private TabInfo[] tabInfos;
    /** Set while the settings screen is open: the tabs read the settings when they are made. */
    private boolean settingsOpened;

    /**
     * Protected so a subclass can supply other tabs. The array order is the tab order, and
     * redrawTabs walks it by index.
     */
    protected TabInfo[] createTabInfos() {
        return new TabInfo[] {
                new TabInfo(R.string.tab_speeddial, SpeedDialFragment.TAG, SpeedDialFragment.class),
                new TabInfo(R.string.tab_bookmark, BookmarkFolderFragment.TAG, BookmarkFolderFragment.class),
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the tab host lookup returns null.
        setContentView(R.layout.mb__activity_home);
        tabHost = (MyBookmarkTabHost) findViewById(android.R.id.tabhost);
        tabInfos = createTabInfos();
        // The tab descriptions must be handed over before setupTabs builds the tabs from them.
        tabHost.setTabInfo(tabInfos);
        tabHost.setupTabs();

        if (BrowserFinder.isLandscape(this)) {
            getEventTracker().trackLandscape();
        } else {
            getEventTracker().trackPortrait();
        }
        // On the first start only: stores the client id and opens the tutorial.
        AppUtils.ensureClientId(this);
        // Without the pro key's licence the ads start (onLoaded).
        app.bookmark.ui.LicenseCheckTask.start(this, this);
    }

    /** The ad banner goes along the bottom of the screen. */
    @Override
    public void onLoaded(ads.LicensingClient.LicenseResponseInfo info) {
        // Added over the existing content with full width and wrapped height, anchored to the
        // bottom edge.
        addContentView(info, new android.widget.FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
    }

    /**
     * The add, edit, sort and move dialogs report here; after a change every tab is redrawn.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results never trigger a redraw.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
        case 1001:
        case 1002:
        case 1003:
        case 1004:
        case 2001:
        case 2002:
        case 2003:
        case 2004:
        case 2102:
            // All these request codes lead to the same full redraw. Any other code is ignored.
            redrawTabs();
            break;
        default:
            break;
        }
    }

    protected void redrawTabs() {
        // Goes by tab index. A tab whose fragment is missing or not a BaseFragment fails the
        // instanceof check and is skipped.
        for (int i = 0; i < tabInfos.length; i++) {
            Fragment fragment = tabHost.getTabFragment(i);
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).redraw();
            }
        }
    }

    @Override
    public void onLaunchApplication() {
        // The folder tab keeps its open folders, as when the screen is left any other way.
        Fragment fragment = tabHost.getCurrentTabFragment();
        if (fragment instanceof BookmarkFolderFragment) {
            ((BookmarkFolderFragment) fragment).saveViewState();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mb__menu_home, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The enabled flag on the application is the single source for the locked state. The menu
        // shows exactly one of unlock and lock.
        boolean unlocked = getBookmarkApplication().isEnabled();
        menu.findItem(R.id.menu_unlock).setVisible(!unlocked);
        menu.findItem(R.id.menu_lock).setVisible(unlocked);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Fragment fragment = tabHost.getCurrentTabFragment();
        if (id == R.id.menu_add) {
            // The speed-dial tab adds a bookmark, the folder tab a folder.
            if (fragment instanceof ImportCallback) {
                ((ImportCallback) fragment).onCancelled();
            }
        } else if (id == R.id.menu_import) {
            // Both tabs stay alive in the pager, so both show the import.
            BookmarkImportTask.start(this, new ImportCallback() {
                @Override
                public void onImported(Intent intent) {
                    redrawTabs();
                }

                @Override
                public void onCancelled() {
                }
            });
        } else if (id == R.id.menu_search) {
            onSearchRequested();
        } else if (id == R.id.menu_settings) {
            // Set before the settings screen opens, so that the next onRestart sees it.
            settingsOpened = true;
            AppUtils.openPreferences(this);
        } else if (id == R.id.menu_help) {
            AppUtils.openHelp(this);
        } else if (id == R.id.menu_backup) {
            startActivity(new Intent(this, ActivityBackup.class));
        } else if (id == R.id.menu_restore) {
            startActivity(new Intent(this, ActivityExecuteLocalRestore.class));
        } else if (id == R.id.menu_restore_online) {
            startActivity(new Intent(this, ActivityExecuteOnlineRestore.class));
        } else if (id == R.id.menu_unlock) {
            unlock();
        } else if (id == R.id.menu_lock) {
            setUnlocked(false);
        } else {
            // Ids not handled here go to the superclass, and its answer is returned. Every handled
            // id returns true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the settings screen: the tabs are made again with the changed settings.
        if (settingsOpened) {
            // Cleared before recreate, so the new instance starts without the flag and does not
            // loop.
            settingsOpened = false;
            recreate();
        }
    }

    /**
     * Hidden items show only after the security password (if one is set) is entered.
     */
    protected void unlock() {
        // Read from the same file the settings screen writes. A missing or empty value means no
        // password is set, and the app unlocks at once.
        final String storedHash = getSharedPreferences(AppPreferences.FILE_NAME, Context.MODE_PRIVATE)
                .getString(PASSWORD_KEY, null);
        if (TextUtils.isEmpty(storedHash)) {
            setUnlocked(true);
            return;
        }
        final EditText passwordView = new EditText(this);
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // autoDismiss(false) keeps the dialog open after a wrong password, so the error can show
        // on the field. Each button dismisses the dialog itself.
        new MaterialDialog.Builder(this).title(R.string.menu_unlock).customView(passwordView, false).positiveText(R.string.ok).negativeText(R.string.cancel)
                .autoDismiss(false).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Only the hex digest of the typed text is compared, so the stored value
                        // must use the same hex format as AppUtils.sha256Hex.
                        if (!storedHash.equals(AppUtils.sha256Hex(passwordView.getText().toString()))) {
                            passwordView.setError(getString(R.string.msg_password_wrong));
                            return;
                        }
                        dialog.dismiss();
                        setUnlocked(true);
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    protected void setUnlocked(boolean unlocked) {
        getBookmarkApplication().setEnabled(unlocked);
        // invalidateOptionsMenu makes onPrepareOptionsMenu run again, swapping the lock and unlock
        // items. redrawTabs then shows or hides the hidden items.
        invalidateOptionsMenu();
        redrawTabs();
    }
}
