/*
 * Cancels the hosting activity when a view is clicked.
 */
package listener;

import android.app.Activity;
import android.view.View;

/**
 * Click handler of the dialogs' cancel buttons: closes the activity with RESULT_CANCELED.
 */
public class ActivityClickListener implements View.OnClickListener {
    private final Activity activity;

    public ActivityClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Set before finish so the caller receives the canceled result.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
