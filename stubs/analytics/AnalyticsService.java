/*
 * Stand-in for Google Analytics v4's GoogleAnalytics (play-services-analytics is not served and the
 * GA v4 service is retired). It logs the activity start/stop reports and hands out trackers that
 * log their hits instead of sending them.
 */
package analytics;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

public class AnalyticsService {
    private static final String TAG = "AnalyticsService";
    private static AnalyticsService instance;

    private final Context context;

    private AnalyticsService(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** GoogleAnalytics.getInstance(Context) */
    public static synchronized AnalyticsService getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsService(context);
        }
        return instance;
    }

    /** GoogleAnalytics.newTracker(int): reads ga_trackingId from the tracker configuration XML. */
    public Tracker newTracker(int configResId) {
        // Only ga_trackingId is read here. Other tracker settings in the XML, such as
        // ga_autoActivityTracking, are ignored, while GoogleAnalytics.newTracker applies them.
        String trackingId = null;
        try {
            XmlResourceParser parser = context.getResources().getXml(configResId);
            try {
                for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                    if (e == XmlPullParser.START_TAG && "string".equals(parser.getName())
                            && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                        trackingId = parser.nextText();
                    }
                }
            } finally {
                parser.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "tracker configuration unreadable", e);
        }
        return new Tracker(trackingId);
    }

    public void reportActivityStart(Activity activity) {
        // Only logs; GoogleAnalytics uses this report for automatic activity tracking.
        Log.d(TAG, "start " + activity.getClass().getName());
    }

    public void reportActivityStop(Activity activity) {
        Log.d(TAG, "stop " + activity.getClass().getName());
    }
}
