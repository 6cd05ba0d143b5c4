/*
 * Shows bookmarks as a single-column list with small rows and list-style tiles, reusing the row
 * building of BookmarkMatrixView. After the rows are built, it hides the separator of the last
 * bookmark row so no line follows the final entry.
 */
package com.ralmenex.android.apps.my_bookmark.ui.custom;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralmenex.android.apps.my_bookmark.R;
import com.ralmenex.android.apps.my_bookmark.ui.AppUtils;

import app.bookmark.Bookmark;
import app.bookmark.Folder;

import java.util.List;

public class BookmarkMatrixListView extends BookmarkMatrixView {
    public static final String className = BookmarkMatrixListView.class.getName();

    public BookmarkMatrixListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * The superclass constructor also dispatches to this override, so these values replace the
     * grid defaults before any rows are built. One column puts each bookmark in its own row.
     */
    @Override
    protected void initialize() {
        super.initialize();

        final Resources res = getContext().getResources();

        tileLayoutId = R.layout.mb__customview_bookmarktilelist;
        rowHeight = res.getDimensionPixelSize(R.dimen.bookmark_row_height_small);
        columns = 1;
    }

    @Override
    public void setBookmarks(final Folder folder, final List<Bookmark> bookmarks) {
        super.setBookmarks(folder, bookmarks);

        if (hasSeparator) {
            // 最後のセパレータを表示しない。
            final int childCount = super.getChildCount();
            // With one column, the add tile fills the last row, so childCount - 2 is the last
            // bookmark row. At least two rows are needed: an empty folder yields only the add row,
            // and nothing is hidden.
            if (2 <= childCount) {
                final ViewGroup row = (ViewGroup) super.getChildAt(childCount - 2);
                final View tile = row.getChildAt(0);
                if (tile instanceof BookmarkTileListView) {
                    final BookmarkTileListView listTile = (BookmarkTileListView) tile;
                    AppUtils.hideView(listTile.getSeparator());
                }
            }
        }
    }

}
