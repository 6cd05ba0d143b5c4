/*
 * Row view for a single folder. setFolder stores the folder and calls updateView, which writes the
 * folder's name, picks a closed or opened icon and indents the icon by the folder's depth. A
 * hidden folder gets a lock overlay when the application reports enabled. Text and icon sizes are
 * read once from the preferences during construction. setClosed and setIndentEnabled only store
 * flags, which take effect on the next updateView or setFolder call.
 */
package com.ralmenex.android.apps.my_bookmark.ui.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.bookmark.Folder;

import com.ralmenex.android.apps.my_bookmark.R;
import com.ralmenex.android.apps.my_bookmark.ui.AppUtils;

public class FolderView extends BaseItemView {
    public static final String CLASS_NAME = FolderView.class.getName();

    private static final long ROOT_ID = Folder.ROOT.rowId;

    private float textSize;
    private int iconSize;

    private Folder folder;

    private boolean indentEnabled = true;
    private boolean closed = true;

    public FolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.mb__customview_row_content;
    }

    /**
     * Builds the icon as a LayerDrawable. When the lock overlay applies it is the second layer, so
     * it is drawn on top of the folder icon.
     */
    private Drawable createIcon(boolean closed) {
        // The root folder and a folder without a row id show the launcher icon
        if (ROOT_ID == folder.rowId || 0 == folder.rowId) {
            return getContext().getResources()
                    .getDrawable(R.drawable.ic_launcher);
        }

        int iconResourceId;
        if (closed) {
            iconResourceId = folder.getIconType().iconClosed;
        } else {
            iconResourceId = folder.getIconType().iconOpened;
        }

        Drawable iconDrawable = getContext().getResources().getDrawable(
                iconResourceId);

        if (application.isEnabled()
                && folder.isHidden()) {
            int iconLockResourceId;
            if (closed) {
                iconLockResourceId = R.drawable.ic_lock_closed_overlay;
            } else {
                iconLockResourceId = R.drawable.ic_lock_opened_overlay;
            }

            Drawable iconLockDrawable = getContext().getResources().getDrawable(
                    iconLockResourceId);

            return new LayerDrawable(new Drawable[] { iconDrawable,
                    iconLockDrawable });
        } else {
            return new LayerDrawable(new Drawable[] { iconDrawable });
        }
    }

    /**
     * Runs from the BaseItemView constructor, before this class's field initializers. textSize and
     * iconSize have no initializers, so the values set here survive, while indentEnabled and
     * closed are set to true afterwards.
     */
    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);

        // preferences is null when the application context is not MyBookmarkApplication, and the sizes
        // then stay 0.
        if (null != preferences) {
            textSize = preferences.getTextSize();
            iconSize = preferences.getIconSize();
        }
    }

    public void updateView() {
        if (null != folder) {
            text.setText(folder.getName());
            AppUtils.setTextSizePx(text, textSize);

            Drawable icon = createIcon(closed);
            this.icon.setImageDrawable(icon);

            // Sets the icon to a square of iconSize by changing its existing layout params in
            // place.
            this.icon.getLayoutParams().height = iconSize;
            this.icon.getLayoutParams().width = iconSize;

            if (indentEnabled) {
                int depth = folder.depth();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.icon
                        .getLayoutParams();
                // The left margin is 24 pixels per depth level, so depth 3 gives 72. Top, right
                // and bottom margins keep their values. With indentation off the margins are not
                // touched.
                params.setMargins(depth * 24, params.topMargin, params.rightMargin, params.bottomMargin);
            }
        }
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
        updateView();
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setIndentEnabled(boolean indentEnabled) {
        this.indentEnabled = indentEnabled;
    }
}
