/*
 * Lets the user reorder the folders that share one parent by dragging them, then saves the new
 * order. onCreate keeps only the folders from getAllFolders whose parentId equals the ParentId
 * extra, which is 0 when absent, and shows them in a DragSortListView. Drops only move items
 * inside the adapter. Nothing is stored until OK, which writes each folder's list position as its
 * ordinal in one updateFolders call.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.mobeta.android.dslv.DragSortListView;
import com.ralmenex.android.apps.my_bookmark.R;

import java.util.ArrayList;
import java.util.List;

import app.bookmark.BookmarkStore;
import app.bookmark.Folder;

public class ActivityFolderSortDialog extends BaseListActivity {
    public static final String TAG = BaseCompatActivity.getClassName(ActivityFolderSortDialog.class);

    private BookmarkStore manager;
    private FolderAdapter adapter;

    private View.OnClickListener saveClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Positions are read after all drags. A folder dragged from place 2 to place 0 is
            // saved with ordinal 0, and the two folders it passed are saved as 1 and 2.
            int itemCount = adapter.getCount();
            Folder[] folders = new Folder[itemCount];

            for (int position = 0; position < itemCount; position++) {
                Folder folder = (Folder) adapter.getItem(position);

                folder.ordinal = position;
                folders[position] = folder;
            }

            manager.updateFolders(folders);
            setResult(Activity.RESULT_OK);
            finish();
        }
    };


    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {

        @Override
        public void drop(int sourcePosition, int destPosition) {
            // Removing the folder and inserting it at destPosition moves it in one step; a drop
            // onto its own place is skipped.
            if (sourcePosition != destPosition) {
                Folder source = (Folder) adapter.getItem(sourcePosition);
                adapter.remove(source);
                adapter.insert(source, destPosition);
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        // Counts taps for the life of this activity, so the hint appears on the third, sixth,
        // ninth tap and so on.
        private int clickCount = 0;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            clickCount++;

            // every third tap hints at how the list is sorted
            if (clickCount % 3 == 0) {
                AppUtils.showLongToast(activity, getString(R.string.msg_suggest_sort_method));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.mb__activity_draggablelist_okcancel);
        super.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        long parentId = super.getIntent().getLongExtra("ParentId", 0L);
        this.manager = super.getDaoForEdit();

        Button okButton = (Button) super.findViewById(R.id.button_ok);
        okButton.setOnClickListener(saveClickListener);

        Button cancelButton = (Button) super.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(AppUtils.createAddClickListener(this));

        List<Folder> entryFolders = new ArrayList<Folder>();
        for (Folder storedFolder : manager.getAllFolders()) {
            if (parentId == storedFolder.parentId) {
                entryFolders.add(storedFolder);
            }
        }

        adapter = new FolderAdapter(this, entryFolders);
        // All listed folders are siblings, so no indentation is needed.
        adapter.setIndentEnabled(false);

        setListAdapter(adapter);
        DragSortListView listView = (DragSortListView) getListView();
        listView.setDropListener(dropListener);
        getListView().setOnItemClickListener(itemClickListener);
    }
}
