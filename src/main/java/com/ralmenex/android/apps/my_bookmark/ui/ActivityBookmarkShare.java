/*
 * Receives a page shared from another app and saves it as a web bookmark in a folder the user
 * picks. onCreate builds the folder spinner from the folder tree, prefills name and URL from an
 * ACTION_SEND intent, keeps any favicon sent with it, and preselects the folder saved after the
 * last share. The OK listener checks that both fields are non-empty and hands the input to
 * SaveSharedBookmarkTask. That task fetches a favicon only if none arrived, adds the bookmark,
 * stores the chosen folder id in shared preferences for the next share, and closes the activity
 * with RESULT_OK.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import app.bookmark.Bookmark;
import app.bookmark.BookmarkStore;
import app.bookmark.Folder;
import favicon.FaviconFetcher;

import com.ralmenex.android.apps.my_bookmark.R;
import com.ralmenex.android.apps.my_bookmark.ui.custom.FolderView;

import java.util.ArrayList;

public class ActivityBookmarkShare extends BaseCompatActivity {
    /**
     * Favicon bytes taken from the "share_favicon" extra; stays null when the intent has none or
     * reading it fails, which makes the save task fetch one.
     */
    private byte[] favicon;
    /**
     * The ok button in the dialog.
     */
    private Button okButton;
    /**
     * The cancel button in the dialog.
     */
    private Button cancelButton;
    private ActivityBookmarkShare self;
    private Spinner folderSpinner;
    private EditText nameEdit;
    private EditText urlEdit;
    private BookmarkStore repository;
    private SharedPreferences sharedPreferences;
    private ArrayAdapter<Folder> folderAdapter;

    protected View.OnClickListener okClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // check name
            String name = nameEdit.getText().toString();
            // Name is checked first, so when both fields are empty only the name field gets the
            // focus and the error.
            if (TextUtils.isEmpty(name)) {
                nameEdit.requestFocus();
                nameEdit.setError(getString(R.string.msg_name_empty));
                return;
            }
            String url = urlEdit.getText().toString();
            if (TextUtils.isEmpty(url)) {
                urlEdit.requestFocus();
                urlEdit.setError(getString(R.string.msg_url_empty));
                return;
            }
            // The spinner position maps straight into the folder list built in onCreate, where
            // each parent is followed by its children.
            int pos = folderSpinner.getSelectedItemPosition();
            Folder folder = folderAdapter.getItem(pos);
            new SaveSharedBookmarkTask(folder, url, name, favicon).execute();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.mb__activity_add_bookmark_browser_share);
        self = this;
        
        repository = BookmarkStore.getInstance(this);
        sharedPreferences = super.getSharedPreferences("com.ralmenex.android.apps.my_bookmark", MODE_PRIVATE);
        Intent intent = super.getIntent();
        nameEdit = (EditText) super.findViewById(R.id.edit_name);
        urlEdit = (EditText) super.findViewById(R.id.edit_url);
        folderSpinner = (Spinner) super.findViewById(R.id.spinner_category);
        okButton = (Button) super.findViewById(R.id.button_ok);
        cancelButton = (Button) super.findViewById(R.id.button_cancel);
        
        ArrayList<Folder> folders = new ArrayList<Folder>();
        // Only top-level folders and their direct children are listed, each parent right before
        // its children; e.g. parents A and B with child A1 give A, A1, B.
        for (Folder folder : repository.getFolderTree()) {
            // add parent and indented child
            folders.add(folder);
            folders.addAll(folder.children);
        }
        
        folderAdapter = new FolderAdapter.SpeedDialFolderAdapter(self, folders) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A fresh row comes from the parent adapter as a bare FolderView and is wrapped in
                // a new LinearLayout below, so a recycled convertView is that wrapper with the
                // FolderView as child 0.
                if (convertView == null) {
                    convertView = super.getView(position, convertView, parent);
                }
                FolderView folderUi;
                LinearLayout row;
                if (convertView instanceof FolderView) {
                    folderUi = (FolderView) convertView;
                    folderUi.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT));
                    row = new LinearLayout(self);
                    row.addView(folderUi);
                } else {
                    row = (LinearLayout) convertView;
                    folderUi = (FolderView) row.getChildAt(0);
                }
                Folder item = this.getItem(position);
                folderUi.setIndentEnabled(indentEnabled);
                folderUi.setFolder(item);
                return row;
            }

            // The drop-down list reuses the same wrapped rows as the closed spinner.
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return getView(position, convertView, parent);
            }
        };
        folderSpinner.setAdapter(folderAdapter);

        okButton.setOnClickListener(okClickListener);
        cancelButton.setOnClickListener(AppUtils.createAddClickListener(self));
        // Fields and folder are prefilled only for ACTION_SEND; any other launch opens with empty
        // fields at the first folder.
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            {
                CharSequence name = intent.getExtras().getCharSequence(Intent.EXTRA_SUBJECT);
                if (name != null) {
                    nameEdit.setText(name);
                }
            }
            {
                CharSequence url = intent.getExtras().getCharSequence(Intent.EXTRA_TEXT);
                if (url != null) {
                    urlEdit.setText(url);
                }
            }
            // A missing or wrongly typed favicon extra is not treated as an error; the save task
            // will fetch one instead.
            try {
                favicon = intent.getExtras().getByteArray("share_favicon");
            } catch (Exception e) {
                // favicon is not set
            }
            // Position 0 is the fallback when the remembered folder id matches no listed folder,
            // for example after that folder was deleted.
            folderSpinner.setSelection(0);
            // select the folder chosen last time
            long folderId = sharedPreferences.getLong("category_last_selected_id", Folder.ROOT.rowId);
            for (int i = 0; i < folderAdapter.getCount(); i++) {
                if (folderId == folderAdapter.getItem(i).rowId) {
                    folderSpinner.setSelection(i);
                    break;
                }
            }
        }
    }

    private class SaveSharedBookmarkTask extends AsyncTask<Void, Void, Integer> {
        private Folder folder;
        private String title;
        private String url;
        private byte[] favicon;

        private SaveSharedBookmarkTask(Folder folder, String title, String url, byte[] favicon) {
            super();
            this.folder = folder;
            this.title = title;
            this.url = url;
            this.favicon = favicon;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // The network fetch runs here only when the share carried no favicon.
            if (favicon == null) {
                // Fetch the favicon in the background.
                FaviconFetcher fetchTask = new FaviconFetcher(title, self);
                favicon = fetchTask.fetch();
            }
            Bookmark bookmark = Bookmark.createUrlInCategory(folder, url, favicon, title);
            ActivityBookmarkShare.this.repository.addBookmark(bookmark);
            
            // The folder id is saved only after the bookmark is added, so the next share
            // preselects the folder used this time.
            SharedPreferences.Editor e = sharedPreferences.edit();
            e.putLong("category_last_selected_id", folder.rowId);
            e.commit();
            return RESULT_OK;
        }

        @Override
        protected void onPostExecute(Integer result) {
            AppUtils.showFormattedToast(self, R.string.msg_entity_added, url);
            self.setResult(result);
            self.finish();
        }

    }
}
