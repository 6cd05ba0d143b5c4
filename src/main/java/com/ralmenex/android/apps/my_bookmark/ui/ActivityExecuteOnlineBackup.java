/*
 * Uploads a freshly made bookmark backup to Google Drive. onCreate reads the optional comment
 * extra and asks for storage and account permissions with a rationale. onPermissionGranted moves
 * on to checkPlayServices, onAuthorized starts a BackupUploadTask, and onAuthDenied shows a
 * failure toast and closes the screen.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.os.Bundle;

import com.ralmenex.android.apps.my_bookmark.R;

import java.io.File;

public class ActivityExecuteOnlineBackup extends DriveAuthActivity {
    protected ActivityExecuteOnlineBackup self;
    private String comment;

    @Override
    protected void onAuthDenied() {
        AppUtils.showFormattedToast(self, R.string.mb__msg_google_auth_failed);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        self = this;

        comment = getIntent().getStringExtra("key.comment");

        requestPermissionsWithRationale(
                R.string.mb__rational_explain_message_online,
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.GET_ACCOUNTS"
        );
    }

    @Override
    protected void onPermissionGranted() {
        checkPlayServices();
    }

    @Override
    protected void onAuthorized() {
        new BackupUploadTask(self, this.comment).execute();
    }

    /**
     * Runs the local backup step first and uploads only when that step returned no exception. The
     * local file is deleted in the finally block whether or not the upload worked, so no copy
     * stays on the device.
     */
    protected static class BackupUploadTask extends ActivityExecuteLocalBackup.BackupTask {
        protected ActivityExecuteOnlineBackup activity;

        protected BackupUploadTask(ActivityExecuteOnlineBackup activity, String comment) {
            super(activity, comment);
            this.activity = activity;
        }

        @Override
        protected Exception doInBackground(Void... params) {
            Exception resultValue = super.doInBackground(params);

            if (resultValue == null) {
                File backupFile = backup.getFile();

                try {
                    activity.getDriveService().upload(backupFile);
                }
                catch (Exception e) {
                    resultValue = e;
                    e.printStackTrace();
                }
                finally {
                    backupFile.delete();
                }
            }

            return resultValue;
        }

        @Override
        protected void showSuccess() {
            // getName only reads the stored path, so the name is still available after
            // doInBackground deleted the file.
            String text = "${GoogleDrive}/mybookmark/Backup/" + backup.getFile().getName();

            AppUtils.showFormattedToast(this.activity, R.string.msg_data_backup_success, text);
        }
    }
}
