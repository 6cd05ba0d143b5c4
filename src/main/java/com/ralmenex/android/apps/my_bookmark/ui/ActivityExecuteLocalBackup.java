/*
 * Writes a backup of the user's data to a local file once storage write permission is granted.
 * onCreate reads an optional comment from the "key.comment" extra and requests the permission, and
 * the granted callback starts BackupTask. The task writes through BackupWriter off the main thread
 * and shows a spinner meanwhile. It then reports success with the file path or failure with the
 * exception text, and always finishes the activity.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ralmenex.android.apps.my_bookmark.R;

import prilano.BackupWriter;

/**
 * Export the user's data to local file.
 *
 */
public class ActivityExecuteLocalBackup extends DriveAuthActivity {
    protected static class BackupTask extends AsyncTask<Void, Void, Exception> {
        /**
         * Optional message to write to the backup.
         */
        protected final String comment;
        /**
         * Activity
         */
        protected final Activity activity;
        ProgressDialog progressDialog;
        BackupWriter backup;
    
        /**
         * The comment may be null when the intent has no "key.comment" extra; it is handed to
         * BackupWriter as given.
         */
        protected BackupTask(Activity context, String comment) {
            super();
            this.activity = context;
            this.comment = comment;
        }
    
        @Override
        protected Exception doInBackground(Void... params) {
            // The exception is returned rather than thrown so that onPostExecute can report it on
            // the UI thread; null means the backup was written.
            try {
                backup = new BackupWriter(activity, comment);
                backup.write();
            } catch (Exception e) {
                return e;
            }
            return null;
        }
    
        protected void showSuccess() {
            // Relies on doInBackground having created backup, which holds here because e is null
            // only after write returned normally.
            AppUtils.showFormattedLongToast(activity, R.string.msg_data_backup_success, backup.getFile().getAbsolutePath());
        }
    
        @Override
        protected void onPostExecute(Exception e) {
            // Any exception while toasting or dismissing is swallowed, and finally closes the
            // activity either way.
            try {
                if (e == null) {
                    showSuccess();
                }
                else {
                    showFailure(e);
                }
                progressDialog.dismiss();
            } catch (Exception ignored) {
                // ignore
            } finally {
                activity.finish();
            }
        }
    
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(activity.getString(R.string.msg_data_backup_in_progress));
            // Not cancelable, so the user cannot dismiss the spinner while the file is still being
            // written.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    
        protected void showFailure(Exception e) {
            AppUtils.showFormattedToast(activity, R.string.msg_data_backup_failed, e.toString());
        }
    }

    private String comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authActivity = this;
        Intent intent = super.getIntent();
        comment = intent.getStringExtra("key.comment");
        super.requestPermissions(R.string.mb__rational_explain_message_local, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    protected void onPermissionGranted() {
        // write the file and show progress.
        new BackupTask(authActivity, comment).execute();
    }

}
