/*
 * Draws the add tile that ends a bookmark grid. When tapped, it offers a list to add a URL, an
 * application or a shortcut to the folder given through setFolder. The choice is forwarded to the
 * BookmarkAddListener registered by the containing view. With no listener the dialog still opens,
 * but a selection does nothing. The background resource is picked once in init from the
 * preferences.
 */
package com.ralmenex.android.apps.my_bookmark.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralmenex.android.apps.my_bookmark.R;

import app.bookmark.Folder;

import com.afollestad.materialdialogs.MaterialDialog;

public class BookmarkAddView extends BaseItemView {
    public interface BookmarkAddListener {
        void onAddUrl(Folder containerFolder);

        void onAddShortcut(Folder containerFolder);

        void onAddApplication(Folder containerFolder);
    }

    public static final String className = BookmarkAddView.class.getName();

    private Folder folder;

    private BookmarkAddListener listener;

    /**
     * Labels are rebuilt from resources on each click, and the list order is URL, application,
     * shortcut.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            final Context context = getContext();

            final String strUrl = context.getString(R.string.add_url);
            final String strApplication = context.getString(R.string.add_application);
            final String strShortcut = context.getString(R.string.add_shortcut);

            final String[] labels = { strUrl, strApplication, strShortcut, };

            new MaterialDialog.Builder(BookmarkAddView.this.getContext()).title(R.string.add_bookmark).items(labels)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(final MaterialDialog dialog, final View itemView, final int which, final CharSequence text) {
                            if (listener == null) {
                                return;
                            }
                            // Matches by label text rather than position. If two of the resource
                            // strings were equal, the earlier branch wins: application before URL
                            // before shortcut.
                            final String label = labels[which];
                            if (strApplication.equals(label)) {
                                // folder is whatever setFolder stored last, and is null if it was
                                // never called.
                                listener.onAddApplication(folder);
                            } else if (strUrl.equals(label)) {
                                listener.onAddUrl(folder);
                            } else if (strShortcut.equals(label)) {
                                listener.onAddShortcut(folder);
                            }
                        }
                    }).show();
        }
    };

    public BookmarkAddView(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);
        if (preferences != null) {
            // Tile mode uses the icon or checkbox background depending on the preferences.
            // Otherwise the text background is used.
            super.setBackgroundResource(preferences.isTileBackground() ? preferences.isIconBackground() ? iconResId : checkboxResId : textResId);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Set on every attach, so a tap always opens the add dialog after the view is attached.
        // Long click is turned off so only the tap applies.
        super.setClickable(true);
        super.setLongClickable(false);
        super.setOnClickListener(clickListener);
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.mb__customview_bookmark_add_content;
    }

    public void setFolder(final Folder folder) {
        this.folder = folder;
    }

    public void setOnClickBookmarkAddListener(final BookmarkAddListener listener) {
        this.listener = listener;
    }
}
