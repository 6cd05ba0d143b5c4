package com.ralmenex.android.apps.my_bookmark.ui;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import app.bookmark.Bookmark;
import app.bookmark.BookmarkStore;
import app.bookmark.ui.BookmarkContract;
import util.BrowserFinder;
import favicon.FaviconFetcher;

import com.ralmenex.android.apps.my_bookmark.R;

import java.util.Map;

/**
 * Lets the user add or edit a URL bookmark in the folder from the intent, with a list of browser
 * history rows that can fill in the fields.
 */
public class ActivityBookmarkEditUrlDialog extends BaseListActivity {
    /**
     * The bookmark being edited, or null when adding a new one.
     */
    private Bookmark editedBookmark;
    private BookmarkStore repository;
    private Button cancelButton;
    private Button okButton;
    private EditText nameEdit;
    private EditText urlEdit;
    private Spinner browserSpinner;
    private ArrayAdapter<String> browserAdapter;
    private long folderId;

    /**
     * Tapping a history row copies its title and URL into the fields and clears any error left
     * from an earlier OK press.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter item is the cursor moved to the tapped row; columns 5 and 1 of
            // BookmarkContract.PROJECTION are read as name and URL, so reordering the projection
            // changes what is copied.
            Cursor cursor = (Cursor) getUnwrappedAdapter().getItem(position);
            String name = cursor.getString(5);
            String url = cursor.getString(1);
            nameEdit.setText(name);
            urlEdit.setText(url);
            nameEdit.setError(null);
            urlEdit.setError(null);
        }
    };

    private View.OnClickListener okClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Checks stop at the first failure, so only one field shows an error; the duplicate
            // lookup runs only when both fields are filled.
            if (!validateNotEmpty(nameEdit, R.string.msg_name_empty)) return;
            if (!validateNotEmpty(urlEdit, R.string.msg_url_empty)) return;
            if (!validateNoDuplicate()) return;
            Bookmark bookmark = buildBookmark();
            // Saving happens in FetchIconTask.onPostExecute after the favicon fetch, so the dialog
            // stays open until the fetch ends.
            new FetchIconTask().execute(bookmark);
        }
    };

    public static final String TAG = BaseCompatActivity.getClassName(ActivityBookmarkEditUrlDialog.class);
    
    /**
     * Build a new bookmark based on user input.
     * 
     * @return the new bookmark.
     */
    private Bookmark buildBookmark() {
        String name = nameEdit.getText().toString();
        String url = urlEdit.getText().toString();
        Bookmark bookmark = Bookmark.createUrl(folderId, name, null, url);
        // Position 0 is the default-browser entry added first in onCreate; leaving it selected
        // keeps bookmark.browser unset.
        int pos = browserSpinner.getSelectedItemPosition();
        if(pos > 0){
            bookmark.browser = browserAdapter.getItem(pos);
        }
        return bookmark;
    }
    
    /**
     * Validate if the name will create a duplicate entry.
     *  
     * @return true if no other web bookmark has the same name.
     */
    private boolean validateNoDuplicate() {
        Bookmark bookmark = buildBookmark();
        Bookmark duplicateFound = repository.findBookmark(bookmark);
        // A match blocks saving only if it is a web bookmark and not the bookmark being edited, so
        // re-saving an unchanged bookmark is not reported as its own duplicate.
        if (duplicateFound != null && duplicateFound.isUrl && (!isEditing() || editedBookmark.rowId != duplicateFound.rowId)) {
            nameEdit.requestFocus();
            nameEdit.setError(getString(R.string.msg_duplicate_entity, bookmark.getDisplayName()));
            return false;
        }
        return true;
    }

    /**
     * Validate the text field is non empty.
     * 
     * @param field
     *        the text field to check.
     * @param resId
     *        message if field is empty.
     * @return true if everything is good.
     */
    private boolean validateNotEmpty(EditText field, int resId) {
        String text = field.getText().toString();
        // Only a zero-length string is rejected; a value of spaces passes.
        if (TextUtils.isEmpty(text)) {
            field.requestFocus();
            field.setError(getString(resId));
            return false;
        } else
            return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.mb__activity_add_bookmark_with_history);
        super.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        activity = this;
        repository = super.getDaoForMain();
        folderId = super.getIntentFolderId();
        editedBookmark = super.getIntentBookmark();
        nameEdit = (EditText) super.findViewById(R.id.edit_name);
        urlEdit = (EditText) super.findViewById(R.id.edit_url);
        okButton = (Button) super.findViewById(R.id.button_ok);
        cancelButton = (Button) super.findViewById(R.id.button_cancel);
        browserSpinner = (Spinner)super.findViewById(R.id.spinner_browser);
        browserAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);
        Map<String, ActivityInfo> browsers = BrowserFinder.find(activity);
        // The default entry must be added before the browsers so it sits at position 0, which
        // buildBookmark treats as no browser.
        browserAdapter.add(activity.getString(R.string.mb__item_default_bookmark_browser));
        for(String name : browsers.keySet()) {
           browserAdapter.add(name);
        }
        browserAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        browserSpinner.setAdapter(browserAdapter);

        // Fields are prefilled only for web bookmarks; otherwise the dialog opens empty even
        // in edit mode, and saving still reuses the edited rowId.
        if (isEditing() && editedBookmark.isUrl) {
            nameEdit.setText(editedBookmark.getDisplayName());
            urlEdit.setText(editedBookmark.uri);
            if (editedBookmark.browser != null) {
                // If the stored browser name is not among the found browsers, the spinner stays on
                // the default entry and the saved bookmark gets no browser.
                for (int i = 0; i < browserAdapter.getCount(); i++) {
                    String name = browserAdapter.getItem(i);
                    if (editedBookmark.browser.equals(name)) {
                        browserSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }
        Cursor cursor = super.getContentResolver().query(BookmarkContract.CONTENT_URI, BookmarkContract.PROJECTION, null, null,
                "date DESC");
        // When the query returns null the adapter gets a null cursor and the list is empty.
        if (cursor != null) {
            super.startManagingCursor(cursor);
        }
        setListAdapter(new SimpleCursorAdapter(this, R.layout.row_url, cursor, new String[] {
                "title", "url"
        }, new int[] {
                R.id.text_name, R.id.text_url
        }));
        getListView().setOnItemClickListener(itemClickListener);
        okButton.setOnClickListener(okClickListener);
        cancelButton.setOnClickListener(AppUtils.createAddClickListener(activity));
    }
    /**
     * Is the activity in editing mode?
     * @return true if currently in edit mode, false otherwise.
     */
    private boolean isEditing() {
        return editedBookmark != null;
    }
    
    /**
     * Fetches the favicon off the UI thread, then saves on the UI thread and closes with
     * RESULT_OK.
     */
    private class FetchIconTask extends AsyncTask<Bookmark, Void, Bookmark> {
        private ProgressDialog progressDialog;

        @Override
        protected Bookmark doInBackground(Bookmark... params) {
            Bookmark bookmark = params[0];
            // Fetch the favicon in the background.
            FaviconFetcher fetchTask = new FaviconFetcher(bookmark.uri, activity);
            bookmark.icon = fetchTask.fetch();
            return bookmark;
        }

        @Override
        protected void onPostExecute(Bookmark bookmark) {
            if (isEditing()) {
                // The new bookmark takes the stored rowId, ordinal and hidden flag so it keeps the
                // edited bookmark's identity, position and visibility.
                bookmark.rowId = editedBookmark.rowId;
                bookmark.ordinal = editedBookmark.ordinal;
                bookmark.setHidden(editedBookmark.isHidden());
                repository.updateBookmark(bookmark);
                AppUtils.showFormattedToast(activity, R.string.msg_entity_updated, bookmark.getDisplayName());
            } else {
                repository.addBookmark(bookmark);
                AppUtils.showFormattedToast(activity, R.string.msg_entity_added, bookmark.getDisplayName());
            }
            // A failing dismiss is ignored so the result is still set and the activity finished.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            setResult(RESULT_OK);
            finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(true);
            if (isEditing()) {
                progressDialog.setTitle(R.string.edit_url);
            } else {
                progressDialog.setTitle(R.string.add_url);
            }
            progressDialog.setMessage(activity.getString(R.string.msg_fetch_icon));
            progressDialog.show();
        }

    }
}
