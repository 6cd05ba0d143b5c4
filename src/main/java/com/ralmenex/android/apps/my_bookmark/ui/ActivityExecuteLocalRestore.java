/*
 * Lists local backup files and restores or deletes the one the user picks, once storage write
 * permission is granted. Each action runs as a background task built on the base class. Listing
 * reads the backup directory and each file's stored comment, deletion removes the file, and
 * restore passes it to the base restore routine. The granted callback triggers the first listing.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;

import com.ralmenex.android.apps.my_bookmark.R;

import prilano.BackupFiles;

import java.io.File;

/**
 * A list of local backup files, which can be restored or deleted.
 */
public class ActivityExecuteLocalRestore extends ActivityRestore2 {
    /**
     * Wraps a backup file for the list: name is the file name, the date field holds the comment
     * read from the file's metadata, and size is the file length in bytes.
     */
    private static class BackupFile extends BackupEntry<File> {
        private BackupFile(File f, String comment) {
            super();
            this.name = f.getName();
            this.date = comment;
            // File.length gives 0 if the file is gone by the time the entry is built.
            this.size = f.length();
            this.payload = f;
        }
    }

    private static class DeleteBackupTask extends DeleteTask<BackupFile> {
        protected DeleteBackupTask(ActivityRestore2 context, BackupFile entry) {
            super(context, entry);
        }

        @Override
        protected Exception doInBackground(Void... params) {
            // A file that remains is reported as a failure, not as deleted.
            if (!entry.payload.delete()) {
                return new java.io.IOException("could not delete " + entry.name);
            }
            return null;
        }
    }

    private static class ListBackupsTask extends UpdateListTask {
        private ListBackupsTask(ActivityExecuteLocalRestore context) {
            super(context);
        }

        @Override
        protected Exception doInBackground(Void... params) {
            File dir = BackupFiles.getBackupDir(activity);
            File[] files = BackupFiles.listFiles(dir);
            // A file whose metadata cannot be read is still listed, with an empty comment, so it
            // can still be restored or deleted.
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                String comment = "";
                try {
                    comment = BackupFiles.readMeta(f).get("comment");
                } catch (Exception e) {
                    Log.w("ExportUtil", "error in extract_meta_from_exportfile", e);
                }
                entries.add(new BackupFile(f, comment));
            }
            return null;
        }
    }

    private static class RestoreBackupTask extends RestoreTask<BackupFile> {
        protected RestoreBackupTask(ActivityRestore2 activity, BackupFile entry) {
            super(activity, entry);
        }

        @Override
        protected Exception doInBackground(Void... params) {
            try {
                // Any failure during restore is handed back as the result instead of escaping the
                // background thread.
                super.restoreFile(entry.payload);
            } catch (Exception e) {
                return e;
            }
            return null;
        }
    }

    private ActivityExecuteLocalRestore self;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        super.requestPermissions(R.string.mb__rational_explain_message_local, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    protected void onPermissionGranted() {
        refreshList();
    }
    @Override
    protected void delete(BackupEntry<?> entry) {
        // The cast expects entries created by ListBackupsTask, which adds them as BackupFile.
        new DeleteBackupTask(self, (BackupFile) entry).execute();
    }

    @Override
    protected void restore(BackupEntry<?> entry) {
        new RestoreBackupTask(self, (BackupFile) entry).execute();
    }

    @Override
    protected void refreshList() {
        new ListBackupsTask(self).execute();
    }

}
