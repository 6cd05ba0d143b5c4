/*
 * Sends analytics events and reports activity start and stop to an analytics service.
 * createEventTracker gets the tracker from the application and wraps it in an EventTracker. Each
 * public method of EventTracker sends one hardcoded category and action pair with an empty label.
 * startTracking and stopTracking are meant to be called as a pair from an activity's lifecycle.
 */
package app.backup;

import android.app.Activity;
import android.app.Application;

import com.ralmenex.android.apps.my_bookmark.ui.MyBookmarkApplication;

import java.util.Map;

import analytics.AnalyticsService;
import analytics.EventBuilder;
import analytics.Tracker;

public class AnalyticsHelper {
    public static interface TrackerProvider {
        EventTracker getEventTracker();
    }
    
    /**
     * The cast throws ClassCastException if the given Application is not the app's own Application
     * subclass.
     */
    private static Tracker getTracker(Application app) {
        return ((MyBookmarkApplication)app).getTracker();
    }
    
    public static class EventTracker {
        private final Tracker tracker;
        
        private EventTracker(Tracker tracker) {
            this.tracker = tracker;
        }
        
        /**
         * Passes an empty label, so every event sent through these methods still carries a label
         * field.
         */
        private void trackEvent(String category, String action) {
            trackEventWithLabel(category, action, "");
        }
        
        private void trackEventWithLabel(String category, String action, String label) {
            Map<String, String> event = new EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build();
            tracker.send(event);
        }
        
        public void trackLaunchApp() {
            trackEvent("Launch", "Application");
        }
        
        public void trackLaunchUrl() {
            trackEvent("Launch", "Url");
        }
        
        public void trackLaunchShortcut() {
            trackEvent("Launch", "Shortcut");
        }
        
        public void trackLandscape() {
            trackEvent("Orientation", "Landscape");
        }
        
        public void trackPortrait() {
            trackEvent("Orientation", "Portrait");
        }

        public void trackStatusBarOption() {
            trackEvent("Launchoption", "UseStatusBar");
        }
    }
    
    public static void startTracking(Activity activity) {
        AnalyticsService.getInstance(activity).reportActivityStart(activity);
    }
    
    public static void stopTracking(Activity activity) {
        AnalyticsService.getInstance(activity).reportActivityStop(activity);
    }
    
    /**
     * Builds a new wrapper on each call; it holds only the tracker, so two instances from the same
     * application send to the same tracker.
     */
    public static EventTracker createEventTracker(Application app) {
        return new EventTracker(getTracker(app));
    }
}
