/*
 * Stand-in for Google Analytics v4's Tracker (play-services-analytics is not served and the GA v4
 * service is retired): send() logs each hit instead of sending it.
 */
package analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> hit) {
        // Only logs; Tracker.send dispatches the hit.
        Log.d("Tracker", trackingId + " " + hit);
    }
}
