/*
 * Lets the user move a folder under a different parent by tapping one entry in a list. onCreate
 * reads the folder to move from the intent extra stored under Folder.TAG, hides the OK button and
 * calls populateList, which builds the candidate parents from the store's folder tree. Tapping a
 * row writes the new parentId through the store, shows a toast and closes with RESULT_OK.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.ralmenex.android.apps.my_bookmark.R;

import java.util.ArrayList;
import java.util.List;

import app.bookmark.BaseItem;
import app.bookmark.BookmarkStore;
import app.bookmark.Folder;

public class ActivityFolderChangeCategoryDialog extends BaseListActivity {
    public static final String TAG = BaseCompatActivity.getClassName(ActivityFolderChangeCategoryDialog.class);
    private BookmarkStore manager;
    private MyBookmarkApplication bookmarkApplication;
    private Folder rootFolder;
    private Folder targetFolder;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Every row comes from the Folder list built in populateList, so the cast holds.
            BaseItem parentFolder = (Folder) getUnwrappedAdapter().getItem(position);

            targetFolder.parentId = parentFolder.rowId;
            manager.updateFolder(targetFolder);
            AppUtils.showFormattedToast(activity, R.string.msg_bookmark_changed_category, targetFolder.getName(), parentFolder.getName());
            setResult(Activity.RESULT_OK);
            finish();
        }
    };

    private void populateList() {
        List<Folder> folderTree = this.manager.getFolderTree();
        List<Folder> list = new ArrayList<Folder>();

        // Only two levels are walked: top-level folders and their direct children. For example, to
        // move folder 5 whose parent is 2, every top-level folder and subfolder except 5 and 2 is
        // listed. If folder 5 has children, only the top-level folders other than 5 and 2 appear.
        boolean hasChild = !targetFolder.children.isEmpty();

        for (Folder folder : folderTree) {
            // Leaving out the target stops it from becoming its own parent, and leaving out the
            // current parent hides a move to where the folder already is.
            if (folder.rowId != targetFolder.rowId && folder.rowId != targetFolder.parentId) {
                list.add(folder);
            }

            // a folder that has subfolders may only be moved under a top-level folder
            if (hasChild) {
                continue;
            }

            for (Folder subfolder : folder.children) {
                if (subfolder.rowId != targetFolder.rowId && subfolder.rowId != targetFolder.parentId) {
                    list.add(subfolder);
                }
            }
        }

        FolderAdapter.BookmarkFolderAdapter listAdapter = new FolderAdapter.BookmarkFolderAdapter(this, list);

        setListAdapter(listAdapter);
        getListView().setOnItemClickListener(this.itemClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.mb__activity_list_okcancel);
        super.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        activity = this;
        this.bookmarkApplication = super.getBookmarkApplication();
        this.manager = super.getDaoForEdit();

        this.rootFolder = new Folder(getString(R.string.tab_bookmark));
        this.rootFolder.rowId = 0L;
        this.targetFolder = (Folder) super.getIntent().getSerializableExtra(Folder.TAG);

        // The OK button is hidden because choosing a row already saves the change and closes the
        // dialog.
        Button okButton = (Button) super.findViewById(R.id.button_ok);
        AppUtils.makeInvisible(okButton);

        Button cancelButton = (Button) super.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(AppUtils.createAddClickListener(activity));

        populateList();
    }
}
