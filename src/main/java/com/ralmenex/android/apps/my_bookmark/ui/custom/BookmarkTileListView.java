/*
 * List-row variant of the bookmark tile. It uses the list content layout, always takes the text
 * background, and exposes its separator so BookmarkMatrixListView can hide the last one.
 */
package com.ralmenex.android.apps.my_bookmark.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralmenex.android.apps.my_bookmark.R;

public class BookmarkTileListView extends BookmarkTileView {
    public static final String className = BookmarkTileListView.class.getName();

    protected View separator;

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);

        // findViewById returns null if the content layout has no view with this id, and
        // getSeparator passes that on.
        separator = findViewById(R.id.separator);

        // Set after super.init so it replaces the icon or checkbox background chosen there.
        super.setBackgroundResource(textResId);
    }

    public BookmarkTileListView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.mb__customview_bookmark_content_list;
    }

    public View getSeparator() {
        return separator;
    }
}
