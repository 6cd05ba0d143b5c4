/*
 * Lets the user reorder the bookmarks of one folder by dragging rows in a DragSortListView. The
 * drop listener moves items inside the adapter only; nothing is stored until OK, which writes each
 * row's position back as its ordinal in one update and closes with RESULT_OK. Cancel leaves the
 * stored order untouched.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;

import app.bookmark.Bookmark;
import app.bookmark.BookmarkStore;
import app.bookmark.ui.BookmarkAdapter;

import com.mobeta.android.dslv.DragSortListView;
import com.ralmenex.android.apps.my_bookmark.R;

import java.util.ArrayList;

public class ActivityBookmarkSortDialog extends BaseListActivity {
    public static final String TAG = BaseCompatActivity.getClassName(ActivityBookmarkSortDialog.class);
    private BookmarkStore repository;
    private BookmarkAdapter sortAdapter;

    private View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ordinals are rewritten densely from the adapter order, e.g. rows shown as C, A, B
            // get ordinals 0, 1, 2.
            int size = sortAdapter.getCount();
            // iterate through the adapter and get the ordering.
            Bookmark[] bookmarks = new Bookmark[size];
            for (int i = 0; i < size; i++) {
                Bookmark item = sortAdapter.getItem(i);
                item.ordinal = i;
                bookmarks[i] = item;
            }
            repository.updateBookmarks(bookmarks);
            setResult(RESULT_OK);
            finish();
        }
    };

    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Removing before inserting makes "to" the item's final index: dropping 0 onto 2 in A,
            // B, C gives B, C, A.
            if (from != to) {
                Bookmark item = sortAdapter.getItem(from);
                sortAdapter.remove(item);
                sortAdapter.insert(item, to);
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        private int clickCount = 0;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // Plain taps only count; every third tap (3rd, 6th, ...) shows a hint about how to
            // sort.
            clickCount++;
            if (clickCount % 3 == 0) {
                AppUtils.showLongToast(activity, getString(R.string.msg_suggest_sort_method));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.mb__activity_draggablelist_okcancel);
        super.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        long folderId = super.getIntentFolderId();
        repository = super.getDaoForEdit();

        ((Button) super.findViewById(R.id.button_ok)).setOnClickListener(okClickListener);
        ((Button) super.findViewById(R.id.button_cancel)).setOnClickListener(AppUtils.createAddClickListener(this));

        ArrayList<Bookmark> list = repository.getBookmarksIn(folderId);
        sortAdapter = new BookmarkAdapter(this, list);
        super.setListAdapter(sortAdapter);
        ((DragSortListView) getListView()).setDropListener(dropListener);
        getListView().setOnItemClickListener(itemClickListener);
    }

}
