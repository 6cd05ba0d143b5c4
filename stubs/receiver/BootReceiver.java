/*
 * Stand-in for the app's boot receiver, whose source is not in the tree (its job, likely
 * re-posting a launcher notification after boot, is unknown): it notes the boot broadcast only.
 */
package receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootReceiver {
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Log.i("BootReceiver", "boot completed");
        }
    }
}
