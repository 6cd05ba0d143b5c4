/*
 * Copies the browser's bookmarks into a local folder in the background while a spinner dialog is
 * shown. onPreExecute shows the dialog on the UI thread. doInBackground queries the bookmark
 * provider for rows flagged as bookmarks, finds or creates the target folder, and adds each titled
 * row whose title is not already in that folder, fetching a favicon for it. onPostExecute then
 * notifies the ImportCallback, shows a toast and dismisses the dialog. Callers go through start(),
 * since the constructor is protected.
 */
package app.bookmark.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import app.bookmark.Bookmark;
import app.bookmark.BookmarkStore;
import app.bookmark.Folder;

import com.ralmenex.android.apps.my_bookmark.R;
import com.ralmenex.android.apps.my_bookmark.ui.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import favicon.FaviconFetcher;

public class BookmarkImportTask extends AsyncTask<Void, Void, Void> {

    public static final String TAG = BookmarkImportTask.class.getName();

    /**
     * Only title and url are read from each row. date and visits are the sort keys in the query.
     */
    protected static final String[] COLUMNS = {"bookmark", "date",
        "title", "url",
        "visits"};

    private final Activity activity;
    private final ImportCallback listener;
    private ProgressDialog progressDialog;

    protected BookmarkImportTask(Activity activity, ImportCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {

        // Only rows with bookmark = 1 are taken, sorted by date and then by visits, so bookmarks
        // are added in that order.
        Cursor cursor = activity.getContentResolver().query(BookmarkContract.BOOKMARKS_URI, COLUMNS,
            "bookmark = 1", null, "date,visits");

        // Null when no browser provider is installed: then there is nothing to import.
        boolean moveToFirst = cursor != null && cursor.moveToFirst();

        Log.d(TAG, "moveToFirst: " + moveToFirst);

        if (moveToFirst) {

            BookmarkStore bookmarkStore = BookmarkStore.getInstance(activity);

            List<Bookmark> browserBookmarks = new ArrayList<Bookmark>();

            Folder browserFolder = new Folder(activity.getString(R.string.title_folder_bookmark));

            // When a matching folder already exists, its bookmarks are loaded for the duplicate
            // check. Otherwise a new folder with the same title is inserted and the name set stays
            // empty.
            Folder searchFolder = bookmarkStore.findFolder(browserFolder);
            if (searchFolder != null) {
                browserBookmarks.addAll(bookmarkStore.getBookmarksIn(searchFolder.rowId));
            } else {
                searchFolder = bookmarkStore.insertFolder(new Folder(activity.getString(R.string.title_folder_bookmark)));
            }

            // names of the bookmarks already in the folder
            Set<String> bookmarkNameSet = new HashSet<String>();
            for (Bookmark bookmark : browserBookmarks) {
                bookmarkNameSet.add(bookmark.getName());
            }

            do {

                String title = cursor.getString(cursor.getColumnIndex("title"));
                String url = cursor.getString(cursor.getColumnIndex("url"));

                // A row without a title or url is skipped, as is a row whose title matches a
                // bookmark that was already in the folder before the import.
                if (title != null && url != null && !bookmarkNameSet.contains(title)) {
                    // One favicon fetch runs per imported row, on this background thread.
                    FaviconFetcher faviconFetcher = new FaviconFetcher(url, activity);
                    bookmarkStore.addBookmark(Bookmark.createUrlInCategory(searchFolder, title,
                        faviconFetcher.fetch(), url));
                }

            } while (cursor.moveToNext());

        }

        // The cursor is closed outside the if, so a cursor with no rows is closed too.
        if (cursor != null) {
            cursor.close();
        }

        return null;
    }


    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // If the callback throws, the toast and the dismiss are skipped and the exception is only
        // logged.
        try{
        // null is passed because this task has no Intent to deliver.
        listener.onImported(null);
        AppUtils.showFormattedToast(activity, R.string.msg_bookmark_imported);
        progressDialog.dismiss();

        } catch (Exception e){
            Log.w(TAG, e.toString());
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(activity.getString(R.string.msg_import_in_progress));
        // The dialog cannot be cancelled by the user, so it stays until onPostExecute dismisses
        // it.
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    public static void start(Activity activity, ImportCallback listener) {
        new BookmarkImportTask(activity, listener).execute();
    }

}
