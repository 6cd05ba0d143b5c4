/*
 * Base view for one bookmark. It fills the label and icon from a Bookmark and sizes them from the
 * preferences, while subclasses add behaviour and pick their own content layout. setBookmark keeps
 * the bookmark in a protected field that the subclasses' handlers read.
 */
package com.ralmenex.android.apps.my_bookmark.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;

import com.ralmenex.android.apps.my_bookmark.R;
import com.ralmenex.android.apps.my_bookmark.ui.AppUtils;

import app.bookmark.Bookmark;

public class BookmarkView extends BaseItemView {

    public static final String className = BookmarkView.class.getName();

    protected Bookmark bookmark;

    public BookmarkView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBookmark(final Bookmark bookmark) {
        // Stored first, so subclass handlers see the current bookmark; a null bookmark fails on
        // the lines that follow.
        this.bookmark = bookmark;

        // Web bookmarks are underlined and use the selected colour, so they stand apart from other
        // bookmarks.
        if (bookmark.isUrl) {
            final SpannableString content = new SpannableString(bookmark.getDisplayName());
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            text.setText(content);
            text.setTextColor(selectedColor);
        } else {
            text.setText(bookmark.getDisplayName());
            text.setTextColor(normalColor);
        }

        // A null icon leaves the image view as it was. Otherwise the stored bytes are decoded, and
        // bytes that cannot be decoded set a null bitmap.
        if (bookmark.icon != null) {
            final Bitmap bitmap = AppUtils.decodeBitmap(bookmark.icon);
            icon.setImageBitmap(bitmap);
        }

        // The preferred text and icon sizes are in pixels. The icon is forced square to iconSize.
        if (preferences != null) {
            final float textSize = preferences.getTextSize();
            AppUtils.setTextSizePx(text, textSize);

            final int iconSize = preferences.getIconSize();
            icon.getLayoutParams().height = iconSize;
            icon.getLayoutParams().width = iconSize;
        }
    }

    public BookmarkView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.mb__customview_row_content;
    }

}
