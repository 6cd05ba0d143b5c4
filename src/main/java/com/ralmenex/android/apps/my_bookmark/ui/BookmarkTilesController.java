/*
 * Ties a BookmarkMatrixView to the bookmark store for one folder. setFolder must be called before
 * refresh or the name dialog, since both read currentFolder. A tile click records the launch,
 * tracks it by bookmark kind and launches it; edit actions either open AppUtils dialogs or change
 * the store directly and rebuild the tiles. The hosting activity is taken from the view's context,
 * must supply an event tracker, and is treated as ActivityHome after a rename.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import app.backup.AnalyticsHelper;
import app.bookmark.Bookmark;
import app.bookmark.BookmarkStore;
import app.bookmark.Folder;
import com.ralmenex.android.apps.my_bookmark.R;
import com.ralmenex.android.apps.my_bookmark.ui.custom.BookmarkAddView;
import com.ralmenex.android.apps.my_bookmark.ui.custom.BookmarkMatrixView;
import com.ralmenex.android.apps.my_bookmark.ui.custom.BookmarkTileView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import prefs.AppPreferences;

import java.util.ArrayList;

public class BookmarkTilesController {
    /**
     * Fetched again in refresh, so later calls use whatever store BookmarkStore.forContext returns
     * at that time.
     */
    private BookmarkStore repository;
    private BookmarkMatrixView matrixView;
    private Activity activity;
    /**
     * Null until setFolder is called. populateTiles and showEditDialog both read its rowId.
     */
    private Folder currentFolder;
    private AnalyticsHelper.EventTracker tracker;
    private MyBookmarkApplication application;
    /**
     * Set only when the application context is a MyBookmarkApplication; otherwise it stays null.
     */
    private AppPreferences preferences;

    private BookmarkTilesController(BookmarkMatrixView matrixView) {
        this.matrixView = matrixView;
        // The view's context must be an Activity that also implements
        // AnalyticsHelper.TrackerProvider, or these casts throw ClassCastException.
        this.activity = (Activity) matrixView.getContext();
        this.tracker = ((AnalyticsHelper.TrackerProvider) this.activity).getEventTracker();
        this.repository = BookmarkStore.forContext(activity);
        Context context = activity.getApplicationContext();
        if (context instanceof MyBookmarkApplication) {
            this.application = (MyBookmarkApplication) context;
            this.preferences = application.getPreferences();
        }
    }

    public static BookmarkTilesController create(View root) {
        // Expects root to contain a BookmarkMatrixView with id bookmarktiles.
        BookmarkMatrixView bookmarkTiles = (BookmarkMatrixView) root.findViewById(R.id.bookmarktiles);
        return new BookmarkTilesController(bookmarkTiles);
    }

    private void populateTiles() {
        // The listeners are attached again each time after the bookmarks are set.
        ArrayList<Bookmark> bookmarks = repository.getBookmarksIn(currentFolder.rowId);
        matrixView.setBookmarks(currentFolder, bookmarks);
        matrixView.setOnClickBookmarkAddListener(addListener);
        matrixView.setOnClickBookmarkListener(tileClickListener);
        matrixView.setOnEditBookmarkListener(tileEditListener);
    }

    public void setFolder(Folder folder) {
        this.currentFolder = folder;
        populateTiles();
    }

    protected void showEditDialog(final Bookmark bookmark) {
        // Collects the display names of every other bookmark in the folder, matched by rowId, so
        // keeping the current name is not reported as a duplicate.
        ArrayList<Bookmark> bookmarks = repository.getBookmarksIn(currentFolder.rowId);
        final ArrayList<String> usingNames = new ArrayList<String>();
        for (Bookmark b : bookmarks) {
            if (b.rowId != bookmark.rowId) {
                usingNames.add(b.getDisplayName());
            }
        }

        View dialogView = activity.getLayoutInflater().inflate(
                R.layout.mb__component_dialog_edit_bookmark_name, null);
        final CheckBox restoreCheckBox = (CheckBox) dialogView.findViewById(R.id.checkbox_restore_original_name);
        final EditText text = (EditText) dialogView.findViewById(R.id.edit_name);
        text.setText(bookmark.getDisplayName());

        // The restore checkbox is hidden when the bookmark has no alias, since there is nothing to
        // restore.
        if (TextUtils.isEmpty(bookmark.getAliasName())) {
            AppUtils.hideView(restoreCheckBox);
        }
        text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the checkbox in step with the text: typing exactly the original name
                // checks it, and any other text unchecks it.
                boolean equals = TextUtils.equals(s, bookmark.getName());
                restoreCheckBox.setChecked(equals);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        restoreCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking writes the original name; unchecking leaves the text as it is.
                if (isChecked) {
                    text.setText(bookmark.getName());
                }

            }
        });

        // autoDismiss(false) keeps the dialog open so validation errors can show. The positive
        // handler dismisses it itself, and only after a successful update.
        new MaterialDialog.Builder(activity).title(R.string.edit_name).
                customView(dialogView, false).positiveText(R.string.ok).negativeText(R.string.cancel).autoDismiss(false).onPositive(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                String newName = text.getText().toString();
                // Empty names and names already used by another bookmark in the folder are
                // rejected with an inline error, and the dialog stays open.
                if (TextUtils.isEmpty(newName)) {
                    text.requestFocus();
                    text.setError(activity.getString(R.string.msg_name_empty));
                    return;
                }
                if (usingNames.contains(newName)) {
                    text.requestFocus();
                    text.setError(activity.getString(R.string.msg_duplicate_entity, newName));
                    return;
                } else {
                    // A checked box clears the alias instead of saving the original name as one;
                    // for example, typing the original name Mail back in gives a null alias, not
                    // Mail.
                    if (restoreCheckBox.isChecked()) {
                        bookmark.setAliasName(null);
                    } else {
                        bookmark.setAliasName(newName);
                    }
                    repository.updateBookmark(bookmark);
                    AppUtils.showFormattedToast(activity, R.string.msg_entity_updated, bookmark.getDisplayName());
                    // After dismissing, the host gets onActivityResult with request code 2004 and
                    // RESULT_OK. The cast requires the activity to be ActivityHome.
                    dialog.dismiss();
                    ((ActivityHome) activity).onActivityResult(2004, Activity.RESULT_OK, null);
                }
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        }).show();

    }

    /**
     * Each add action opens the matching edit dialog for the folder with a null bookmark, which
     * means a new entry.
     */
    private final BookmarkAddView.BookmarkAddListener addListener = new BookmarkAddView.BookmarkAddListener() {

        @Override
        public void onAddApplication(Folder folder) {
            AppUtils.openEditApplicationDialog(activity, folder.rowId, null);
        }

        @Override
        public void onAddShortcut(Folder folder) {
            AppUtils.openEditShortcutDialog(activity, folder.rowId, null);
        }

        @Override
        public void onAddUrl(Folder folder) {
            AppUtils.openEditUrlDialog(activity, folder.rowId, null);
        }
    };

    /**
     * Edit dialogs get the bookmark's own categoryId as the folder. Delete and security changes
     * write to the store at once and then call refresh.
     */
    protected final BookmarkTileView.OnTileEditListener tileEditListener = new BookmarkTileView.OnTileEditListener() {

        @Override
        public void onEditShortcut(Bookmark bookmark) {
            AppUtils.openEditShortcutDialog(activity, bookmark.categoryId, bookmark);
        }

        @Override
        public void onEditApplication(Bookmark bookmark) {
            AppUtils.openEditApplicationDialog(activity, bookmark.categoryId, bookmark);
        }

        @Override
        public void onEditName(Bookmark bookmark) {
            showEditDialog(bookmark);

        }

        @Override
        public void onEditUrl(Bookmark bookmark) {
            AppUtils.openEditUrlDialog(activity, bookmark.categoryId, bookmark);

        }

        @Override
        public void onSort(Bookmark bookmark) {
            AppUtils.openBookmarkSortDialog(activity, bookmark.categoryId);

        }

        @Override
        public void onDelete(Bookmark bookmark) {
            repository.deleteBookmark(bookmark);
            AppUtils.showFormattedToast(activity, R.string.msg_entity_deleted, bookmark.getDisplayName());
            refresh();
        }

        @Override
        public void onSetSecurity(Bookmark bookmark, boolean enabled) {
            // The security setting is stored as the bookmark's hidden flag.
            bookmark.setHidden(enabled);
            repository.updateBookmark(bookmark);
            if (enabled) {
                AppUtils.showFormattedToast(activity, R.string.msg_security_enabled, bookmark.getDisplayName());
            } else {
                AppUtils.showFormattedToast(activity, R.string.msg_security_disabled, bookmark.getDisplayName());
            }
            refresh();
        }

        @Override
        public void onChangeCategory(Bookmark bookmark) {
            AppUtils.openChangeCategoryDialog(activity, bookmark.categoryId, bookmark);
        }
    };

    private final BookmarkTileView.OnTileClickListener tileClickListener = new BookmarkTileView.OnTileClickListener() {

        @Override
        public void onBookmarkClick(Bookmark bookmark) {
            // The kind flags are checked in the order application, url, shortcut, so only the
            // first true one is tracked, and none is tracked if all are false.
            repository.recordLaunch(bookmark);
            if (bookmark.isApplication) {
                tracker.trackLaunchApp();
            } else if (bookmark.isUrl) {
                tracker.trackLaunchUrl();
            } else if (bookmark.isShortcut) {
                tracker.trackLaunchShortcut();
            }
            bookmark.launch(activity);
            // The finish-after-launch preference is read again on every click.
            if (preferences.isFinishAfterLaunch()) {
                activity.finish();
            }
        }
    };

    /**
     * Fetches the store again, rebuilds the tiles from currentFolder and forces a redraw.
     */
    public void refresh() {
        this.repository = BookmarkStore.forContext(activity);
        populateTiles();
        matrixView.invalidate();
    }

    public void clickAddBookmark() {
        // Runs whatever click handling the add view has, as if the user had tapped it.
        matrixView.getBookmarkAddView().performClick();
    }
}
