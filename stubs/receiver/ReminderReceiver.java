/*
 * Stand-in for the app's reminder receiver, whose source is not in the tree (its reminder job is
 * unknown): it notes the broadcasts it is given, other than boot, and does nothing else.
 */
package receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReminderReceiver {
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Log.i("ReminderReceiver", "broadcast " + intent.getAction());
        }
    }
}
