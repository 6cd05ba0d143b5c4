/*
 * Lists the backups stored on Google Drive and restores or deletes the one the user picks. As with
 * the backup screen, onCreate requests storage and account permissions, onPermissionGranted calls
 * checkPlayServices, and onAuthorized loads the list. Each action from the base class maps to one
 * background task: UpdateDriveListTask fills the rows, DownloadRestoreTask streams a file into
 * BackupRestorer, and DeleteBackupTask removes it from Drive. All three reach Drive through the
 * activity's getDriveService and report failure by returning the exception rather than throwing
 * it.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.os.Bundle;

import com.ralmenex.android.apps.my_bookmark.R;

import java.io.IOException;
import java.io.InputStream;

import prilano.BackupRestorer;
import com.google.api.services.drive.model.File;
import logging.Logger;

public class ActivityExecuteOnlineRestore extends ActivityRestore2 {
    private ActivityExecuteOnlineRestore self;

    @Override
    protected void onAuthDenied() {
        AppUtils.showFormattedToast(self, R.string.mb__msg_google_auth_failed);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.self = this;

        requestPermissionsWithRationale(
                R.string.mb__rational_explain_message_online,
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.GET_ACCOUNTS"
        );
    }

    @Override
    protected void onPermissionGranted () {
        checkPlayServices();
    }

    @Override
    protected void onAuthorized() {
        refreshList();
    }

    @Override
    protected void delete(BackupEntry<?> entry) {
        // The cast holds because every row this screen loads is created as a BackupItem by
        // UpdateDriveListTask.
        new DeleteBackupTask(this, (BackupItem) entry).execute();
    }

    @Override
    protected void restore(BackupEntry<?> entry) {
        new DownloadRestoreTask(this, (BackupItem) entry).execute();
    }

    @Override
    protected void refreshList() {
        new UpdateDriveListTask(self).execute();
    }

    private static class DownloadRestoreTask extends RestoreTask<BackupItem> {

        /**
         * The downloaded stream goes straight into BackupRestorer, so no temporary file is
         * written. A failure in either step becomes the task's result.
         */
        @Override
        protected Exception doInBackground(Void... params) {
            Exception returnValue = null;

            try {

                InputStream prefBackupIn = activity.getDriveService().download(this.entry.payload);
                new BackupRestorer(activity).restore(prefBackupIn);
            }
            catch (Exception e) {
                e.printStackTrace();
                returnValue = e;
            }

            return returnValue;
        }

        protected DownloadRestoreTask(ActivityRestore2 activity, BackupItem entry) {
            super(activity, entry);
        }
    }

    private static class DeleteBackupTask extends DeleteTask<BackupItem> {
        private DeleteBackupTask(ActivityRestore2 activity, BackupItem entry) {
            super(activity, entry);
        }

        @Override
        protected Exception doInBackground(Void... params) {
            try {
                activity.getDriveService().delete(this.entry.payload);
                return null;
            }
            catch (Exception e) {
                return e;
            }
        }
    }

    private static class UpdateDriveListTask extends ActivityRestore2.UpdateListTask {
        private UpdateDriveListTask(ActivityExecuteOnlineRestore activity) {
            super(activity);
        }

        @Override
        protected Exception doInBackground(Void... params) {
            try {
                // Only IOException is caught here and returned to the base task; other exceptions
                // are not handled in this method.
                for (File entry : activity.getDriveService().listBackups()) {
                    this.entries.add(new BackupItem(entry));
                }

                return null;
            }
            catch (IOException exception) {
                Logger.logException(exception, "exception in updateList");
                return exception;
            }
        }
    }

    /**
     * Adapts a Drive File to a list row: the title becomes the name, the Drive file size becomes
     * the size, and the modification date is shown in its toString form.
     */
    private static class BackupItem extends BackupEntry<File> {

        private BackupItem(File item) {
            this.name = item.getTitle();
            this.size = item.getFileSize();
            this.date = item.getModifiedDate().toString();

            // Keeping the Drive File lets download and delete address the same Drive file the row
            // shows.
            this.payload = item;
        }
    }
}
