/*
 * A grid tile for one bookmark. A tap reports the bookmark to OnTileClickListener. A long press
 * opens quick actions through the application object, and the chosen action becomes an
 * OnTileEditListener call, with confirmation dialogs for security and delete. init decides once
 * whether the security entry is offered and which background to use. setBookmark shows the lock
 * icon for hidden bookmarks when security is on. Listeners are read when events fire, so they can
 * be set after init.
 */
package com.ralmenex.android.apps.my_bookmark.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ralmenex.android.apps.my_bookmark.R;
import com.ralmenex.android.apps.my_bookmark.ui.AppUtils;

import app.bookmark.Bookmark;
import app.bookmark.ui.ActionMenuListener;
import app.bookmark.ui.BookmarkAction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class BookmarkTileView extends BookmarkView {
    public interface OnTileClickListener {
        void onBookmarkClick(Bookmark bookmark);
    }

    public interface OnTileEditListener {
        void onEditName(Bookmark bookmark);

        void onEditUrl(Bookmark bookmark);

        void onEditApplication(Bookmark bookmark);

        void onEditShortcut(Bookmark bookmark);

        void onChangeCategory(Bookmark bookmark);

        void onSetSecurity(Bookmark bookmark, boolean enabled);

        void onSort(Bookmark bookmark);

        void onDelete(Bookmark bookmark);
    }

    public static final String className = BookmarkTileView.class.getName();

    /**
     * Menu used when security is enabled; it differs from the unlocked list only by adding
     * EnableSecurity.
     */
    private static final BookmarkAction[] lockedMenuActions = new BookmarkAction[] { BookmarkAction.EditBookmarkName, BookmarkAction.EditUrl,
            BookmarkAction.EditApplication, BookmarkAction.EdirShortcut, BookmarkAction.ChangeCategory, BookmarkAction.EnableSecurity,
            BookmarkAction.Sort, BookmarkAction.Delete, };

    private static final BookmarkAction[] unlockedMenuActions = new BookmarkAction[] { BookmarkAction.EditBookmarkName, BookmarkAction.EditUrl,
            BookmarkAction.EditApplication, BookmarkAction.EdirShortcut, BookmarkAction.ChangeCategory, BookmarkAction.Sort, BookmarkAction.Delete, };

    protected ImageView lockImage;

    /**
     * Read once from the application in init, so later changes do not reach this tile.
     */
    protected boolean securityEnabled;

    protected OnTileEditListener editListener;

    protected OnTileClickListener clickListener;

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);
        lockImage = (ImageView) findViewById(R.id.image_locked);

        // Without an application object no tap or long-press handler is set, so neither listener
        // is ever called.
        if (application != null) {
            securityEnabled = application.isEnabled();
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onBookmarkClick(bookmark);
                    }
                }
            });

            // The menu is fixed here, so the tile keeps the menu chosen at creation.
            final BookmarkAction[] menuActions = securityEnabled ? lockedMenuActions : unlockedMenuActions;
            setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    application.showQuickActions(icon, menuActions, menuListener);
                    return true;
                }
            });
        }

        if (preferences != null) {
            if (preferences.isIconBackground()) {
                super.setBackgroundResource(iconResId);
            } else {
                super.setBackgroundResource(checkboxResId);
            }
        }
    }

    /**
     * The long-press handler reads this field only when pressed, so its initialization after init
     * has run does not matter.
     */
    private final ActionMenuListener menuListener = new ActionMenuListener() {
        @Override
        public void onAction(final BookmarkAction action) {
            if (editListener == null) {
                return;
            }
            // Dispatch is by the action's title resource, so two actions sharing a title run the
            // same case; unmatched titles fall to default and do nothing.
            switch (action.titleRes) {
            case R.string.edit_name: {
                editListener.onEditName(bookmark);
                break;
            }
            case R.string.edit_url: {
                editListener.onEditUrl(bookmark);
                break;
            }
            case R.string.edit_application: {
                editListener.onEditApplication(bookmark);
                break;
            }
            case R.string.edit_shortcut: {
                editListener.onEditShortcut(bookmark);
                break;
            }
            case R.string.change_category: {
                editListener.onChangeCategory(bookmark);
                break;
            }
            case R.string.enable_security: {
                // Preselects "enabled" (index 0) for a hidden bookmark and "disabled" (index 1)
                // otherwise, matching the item order below.
                final int selectedIndex = bookmark.isHidden() ? 0 : 1;
                new MaterialDialog.Builder(BookmarkTileView.this.getContext()).title(R.string.enable_security)
                        .items(BookmarkTileView.this.getContext().getString(R.string.enabled), BookmarkTileView.this.getContext().getString(R.string.disabled))
                        .itemsCallbackSingleChoice(selectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(final MaterialDialog dialog, final View view, final int index, final CharSequence text) {
                                // Index 0 is "enabled", so picking "disabled" calls
                                // onSetSecurity(bookmark, false).
                                final boolean security = index == 0;
                                editListener.onSetSecurity(bookmark, security);
                                return false;
                            }
                        }).show();
                break;
            }
            case R.string.sort: {
                editListener.onSort(bookmark);
                break;
            }
            case R.string.delete: {
                // onDelete runs only from the positive button, and the message shows the
                // bookmark's display name.
                new MaterialDialog.Builder(BookmarkTileView.this.getContext()).title(R.string.confirm)
                        .content(BookmarkTileView.this.getContext().getString(R.string.msg_question_delete, BookmarkTileView.this.bookmark.getDisplayName()))
                        .positiveText(R.string.yes).negativeText(R.string.no).onPositive(new MaterialDialog.SingleButtonCallback() {

                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                editListener.onDelete(bookmark);
                            }
                        }).show();
                break;
            }
            default:
                break;
            }
        }
    };

    public BookmarkTileView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public BookmarkTileView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.mb__customview_bookmarktile_content;
    }

    @Override
    public void setBookmark(final Bookmark bookmark) {
        super.setBookmark(bookmark);
        // The lock is shown only when both conditions hold; otherwise it keeps whatever visibility
        // it already has.
        if (securityEnabled && bookmark.isHidden()) {
            AppUtils.showView(lockImage);
        }

    }

    public void setOnClickBookmarkListener(final OnTileClickListener listener) {
        clickListener = listener;
    }

    public void setOnEditBookmarkListener(final OnTileEditListener listener) {
        editListener = listener;
    }
}
