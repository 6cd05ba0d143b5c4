/*
 * List adapter that shows each Bookmark in a BookmarkView built from a single custom layout, and
 * reuses recycled rows when the list hands them back.
 */
package app.bookmark.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.bookmark.Bookmark;

import com.ralmenex.android.apps.my_bookmark.R;
import com.ralmenex.android.apps.my_bookmark.ui.custom.BookmarkView;

import java.util.List;

public class BookmarkAdapter extends ArrayAdapter<Bookmark> {

    public static final String TAG = BookmarkAdapter.class.getName();

    private final LayoutInflater inflater;

    public BookmarkAdapter(Activity activity, List<Bookmark> bookmarks) {
        super(activity, R.layout.mb__customview_bookmark, bookmarks);


        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // Only a fresh row is inflated, without a parent. A recycled row is reused as it is and
        // just gets the new bookmark.
        if (view == null) {
            view = inflater.inflate(R.layout.mb__customview_bookmark, null);
        }

        Bookmark bookmark = getItem(position);

        // The cast relies on the root of mb__customview_bookmark being a BookmarkView. The same
        // layout id is also given to super.
        BookmarkView bookmarkView = (BookmarkView) view;

        bookmarkView.setBookmark(bookmark);

        return view;
    }
}
