/*
 * Shows backup entries in a list, asks for confirmation, then restores an entry on a tap or
 * deletes it on a long press. The restore, delete and refreshList hooks are empty here, so a
 * confirmed action does nothing unless a subclass overrides them. The nested tasks share one
 * pattern: ProgressTask shows a spinner before the background work and dismisses it afterwards. A
 * null Exception result means success. UpdateListTask swaps its collected entries into the shared
 * adapter. DeleteTask calls refreshList after a successful delete. RestoreTask offers a dialog
 * that returns to the home screen.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralmenex.android.apps.my_bookmark.R;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;

import javax.crypto.NoSuchPaddingException;

import org.xmlpull.v1.XmlPullParserException;

import prilano.BackupRestorer;

public class ActivityRestore2 extends DriveAuthActivity {
    protected BackupListAdapter adapter;
    protected ListView listView;

    protected final OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            // The entry is read from the activity's adapter field, not from the listener's adapter
            // parameter that shadows it. It is final, so the dialog callback later acts on exactly
            // this entry.
            @SuppressWarnings("unchecked")
            final BackupEntry<?> entry = (BackupEntry<?>) ActivityRestore2.this.adapter.getItem(position);

            String message = getString(R.string.msg_data_restore_confirm, entry.name);
            // authActivity is this activity. DriveAuthActivity.onCreate assigns it.
            new MaterialDialog.Builder(authActivity)
                .title(R.string.confirm)
                .content(message)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Runs only on the positive button. Cancel, or dismissing the dialog,
                        // leaves the entry untouched.
                        restore(entry);
                    }
                })
                .show();
        }
    };

    protected final OnItemLongClickListener itemLongClickListener = new OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapter, View view, final int position, long id) {
            // As in the tap handler, the entry comes from the activity's adapter field and is
            // captured for the callback.
            @SuppressWarnings("unchecked")
            final BackupEntry<?> entry = (BackupEntry<?>) ActivityRestore2.this.adapter.getItem(position);

            String message = getString(R.string.msg_question_delete, entry.name);
            new MaterialDialog.Builder(authActivity)
                .title(R.string.confirm)
                .content(message)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The entry named in the question, whatever the list holds by now.
                        delete(entry);
                    }
                })
                .show();

            // Returning true consumes the long press, so the item click listener does not also
            // fire and open the restore dialog.
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.mb__activity_restore_execute);
        listView = (ListView) super.findViewById(android.R.id.list);
        // authActivity is set in DriveAuthActivity.onCreate, so this line must stay after
        // super.onCreate or the adapter would get null.
        adapter = new BackupListAdapter(authActivity);
        listView.setAdapter(adapter);
        listView.setClickable(true);
        listView.setOnItemClickListener(itemClickListener);
        listView.setLongClickable(true);
        listView.setOnItemLongClickListener(itemLongClickListener);
    }

    /**
     * Called only after the user confirms in the long-press dialog.
     */
    protected void delete(BackupEntry<?> entry) { }

    /**
     * Called only after the user confirms in the tap dialog.
     */
    protected void restore(BackupEntry<?> entry) { }

    /**
     * DeleteTask calls this after a successful delete so the list can be reloaded.
     */
    protected void refreshList() {  }

    /**
     * The adapter reads name, size and date. The payload of type T is not read in this class.
     */
    protected abstract static class BackupEntry<T> {
        protected String name;
        protected long size;
        protected String date;
        protected T payload;
    }

    protected static class BackupListAdapter extends ArrayAdapter<BackupEntry<?>> {
        private LayoutInflater inflater;
        private Activity activity;
    
        public BackupListAdapter(Activity activity) {
            super(activity, R.layout.mb__layout_row_backup_file);
            this.activity = activity;
            this.inflater = activity.getLayoutInflater();
        }
    
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is. Only a missing one is inflated, without a parent.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.mb__layout_row_backup_file, null);
    
            BackupEntry entry = getItem(position);
            TextView textName = (TextView) convertView.findViewById(android.R.id.text1);
            TextView textDate = (TextView) convertView.findViewById(android.R.id.text2);
    
            textName.setText(entry.name);
            // Divides in floating point, then rounds to the nearest kilobyte. For example, 1536
            // bytes gives 1.5 and shows 2, while 511 bytes gives about 0.499 and shows 0.
            long fileSizeInK = Math.round(entry.size / 1024D);
            textDate.setText(activity.getString(R.string.data_restore_list_format, fileSizeInK, entry.date));
    
            // The row view carries its entry as its tag.
            convertView.setTag(entry);
    
            return convertView;
        }
    }

    /**
     * A subclass fills entries in doInBackground. onPostExecute then runs on the UI thread and
     * copies them into the activity's adapter.
     */
    protected abstract static class UpdateListTask extends ProgressTask<ActivityRestore2> {
        protected final ArrayList<BackupEntry<?>> entries = new ArrayList<BackupEntry<?>>();

        protected UpdateListTask (ActivityRestore2 activity) {
            super(activity, activity.getString(R.string.msg_list_update_in_progress));
        }
    
        @Override
        protected void onPostExecute(Exception error) {
            // The spinner is dismissed first, on success and on failure alike.
            super.onPostExecute(error);
    
            // On failure the adapter keeps the rows it already shows.
            if (error != null) {
                AppUtils.showToast(activity, "Update list failed. - " + error.toString());
                return;
            }

            // Clearing first replaces the rows rather than appending to them. Duplicate entries in
            // the list each get their own row.
            activity.adapter.clear();
            for (BackupEntry<?> entry : entries) {
                activity.adapter.add(entry);
            }

            // An empty result still clears the list before the toast appears.
            if (entries.isEmpty()) {
                AppUtils.showToast(activity, "No backup data available.");
            }
        }
    }

    protected abstract static class DeleteTask<T extends BackupEntry<?>> extends ProgressTask<ActivityRestore2> {
        protected T entry;

        protected DeleteTask(ActivityRestore2 activity, T entry) {
            super(activity, activity.getString(R.string.msg_delete_backup_in_progress));

            this.entry = entry;
        }
    
        @Override
        protected void onPostExecute(Exception error) {
            super.onPostExecute(error);
    
            // On failure the list is not refreshed.
            if (error != null)
                AppUtils.showToast(activity, error.toString());
            else {
                AppUtils.showFormattedToast(activity, R.string.msg_entity_deleted, entry.name);
                // Reloads the list through the activity's hook, so the deleted entry's row can
                // disappear.
                activity.refreshList();
            }
        }
    }

    protected abstract static class RestoreTask<T extends BackupEntry<?>> extends ProgressTask<ActivityRestore2> {
        protected T entry;

        protected RestoreTask(ActivityRestore2 activity, T entry) {
            super(activity, activity.getString(R.string.msg_data_restore_in_progress));

            this.entry = entry;
        }
    
        @Override
        protected void onPostExecute(Exception error) {
            super.onPostExecute(error);
            // Any exception thrown while building the dialog or toast is dropped, so this method
            // never throws.
            try {
                if (error == null) {
                    final String message =
                            activity.getString(R.string.restore_complete_dialog_message, entry.name);
                    new MaterialDialog.Builder(activity)
                            .title(R.string.restore_complete_dialog_title)
                            .content(message)
                            .positiveText(R.string.ok)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(
                                        MaterialDialog materialDialog, DialogAction dialogAction) {
                                    Intent intent = new Intent(activity, AppUtils.getHomeActivityClass());
                                    // If the home activity is already in the task, the activities
                                    // above it, this one included, are finished and it comes to
                                    // the front.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    activity.startActivity(intent);
                                }
                            }).show();
                }
                else
                    AppUtils.showFormattedToast(activity, R.string.msg_data_restore_failed,
                            error.toString());
            }
            catch (Exception ignore) { }
        }
    
        /**
         * A helper for a subclass's doInBackground. It passes on the checked exceptions it
         * declares, so the caller can return them as the task's Exception result.
         */
        protected void restoreFile(File file) throws
                IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException, XmlPullParserException {
            BackupRestorer restorer = new BackupRestorer(activity);
            restorer.restore(file);
        }
    }

    protected static abstract class ProgressTask<T extends Activity> extends AsyncTask<Void, Void, Exception> {
        protected ProgressDialog progressDialog;
        protected T activity;
        protected String message;
    
        protected ProgressTask(T activity, String message) {
            this.activity = activity;
            this.message = message;
        }
    
        @Override
        protected void onPreExecute() {
            // Built on the UI thread in onPreExecute, before doInBackground runs.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    
            if (message != null)
                progressDialog.setMessage(message);
    
            // Not cancelable, so the back key cannot close the spinner while the work runs.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    
        @Override
        protected void onPostExecute(Exception error) {
            try {
                // Any exception from dismiss is ignored, so a subclass's onPostExecute still
                // continues after this call.
                progressDialog.dismiss();
            }
            catch (Exception ex) { }
        }
    }
}
