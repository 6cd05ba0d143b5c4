/*
 * Base activity that asks for runtime permissions and turns the outcome into onPermissionGranted
 * or onPermissionDenied. requestPermissions goes through requestPermissionsWithRationale, which
 * first shows an explaining dialog when the system says a rationale is due for any missing
 * permission. requestPermissionsNow then leaves out the write-storage permission on API 30 and
 * later and sends the request under code 6519, which onRequestPermissionsResult picks out.
 * Subclasses override onPermissionGranted. The default denial shows a toast and finishes the
 * activity.
 */
package app.bookmark.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralmenex.android.apps.my_bookmark.R;
import com.ralmenex.android.apps.my_bookmark.ui.AppUtils;
import com.ralmenex.android.apps.my_bookmark.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends BaseActivity {

    /**
     * checkSelfPermission and shouldShowRequestPermissionRationale are Activity methods that exist
     * from API 23.
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void requestPermissionsWithRationale(int messageId, final String... permissions) {

        // This list only decides whether the dialog appears. The full permissions array is what
        // gets requested in both branches.
        List<String> permissionsToRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(permission)) {
                    permissionsToRequest.add(permission);
                }
            }
        }

        // A missing permission asked for the first time has no rationale due, so the request goes
        // straight out without a dialog.
        if (!permissionsToRequest.isEmpty()) {

            new MaterialDialog.Builder(activity)
                .title(R.string.mb__rational_explain_title)
                .content(messageId)
                .positiveText(android.R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Closing the dialog without pressing OK requests nothing, and neither
                        // callback runs.
                        requestPermissionsNow(permissions);
                    }
                })
                .show();

        } else {
            requestPermissionsNow(permissions);
        }

    }

    /**
     * Default reaction ends the activity. Subclasses can override it to stay open.
     */
    protected void onPermissionDenied() {
        AppUtils.showFormattedToast(this, R.string.mb__msg_permission_acquire_failed);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // 6519 is the request code used by requestPermissionsNow(..)
        if (requestCode != 6519) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // One denied permission makes the whole set count as denied, and so does an interrupted
        // request, which comes back with empty arrays.
        int denied = grantResults.length == 0 ? 1 : 0;
        // Example: two permissions with results granted and denied give denied = 1, so
        // onPermissionDenied runs.
        for (int index = 0; index < permissions.length; index++) {
            if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                denied++;
            }
        }

        if (denied == 0) {
            onPermissionGranted();

        } else {
            onPermissionDenied();
        }

    }

    /**
     * Called once every requested permission is granted, or at once when nothing is left to ask.
     * Empty by default.
     */
    protected void onPermissionGranted() {

    }

    private void requestPermissionsNow(String[] permissions) {
        // The manifest declares WRITE_EXTERNAL_STORAGE up to API 29 (backups live in app storage):
        // it is asked for only there, and with nothing left to ask the work starts at once.
        List<String> asked = new ArrayList<>();
        for (String permission : permissions) {
            // Example: on API 30, asking for WRITE_EXTERNAL_STORAGE alone leaves asked empty, so
            // no system prompt appears.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || !Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                asked.add(permission);
            }
        }
        if (asked.isEmpty()) {
            onPermissionGranted();
        } else {
            // Uses the same code 6519 that onRequestPermissionsResult checks for.
            ActivityCompat.requestPermissions(activity, asked.toArray(new String[0]), 6519);
        }
    }

    /**
     * Entry point for subclasses. messageId is the text of the rationale dialog.
     */
    protected void requestPermissions(int messageId, String... permissions) {
        requestPermissionsWithRationale(messageId, permissions);
    }
}
