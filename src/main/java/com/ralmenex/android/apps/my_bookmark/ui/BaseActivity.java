/*
 * A base activity that stores itself, the application and a new event tracker in onCreate.
 * Analytics tracking starts in onStart and stops in onStop. Small helpers read a bookmark or
 * folder id from the launching intent through IntentExtras.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.app.Activity;
import android.os.Bundle;

import app.backup.AnalyticsHelper;

import app.bookmark.Bookmark;
import app.bookmark.BookmarkStore;

import common.LicenseAware;

public abstract class BaseActivity extends Activity implements LicenseAware, AnalyticsHelper.TrackerProvider
{
	/**
	 * A screen that is told before it launches an application bookmark.
	 */
	public interface LaunchHost {
		void onLaunchApplication();
	}

	protected Activity activity;
	protected AnalyticsHelper.EventTracker tracker;
	protected MyBookmarkApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// The cast needs the app's Application class to be MyBookmarkApplication. Otherwise it
		// throws ClassCastException during creation.
		app = (MyBookmarkApplication) super.getApplication();
		// A new tracker is made for each activity instance. getEventTracker returns null before
		// onCreate runs.
		tracker = AnalyticsHelper.createEventTracker(app);
	}
	
    @Override
    protected void onStart() {
        super.onStart();
        // Paired with stopTracking in onStop, so tracking covers the visible lifetime.
        AnalyticsHelper.startTracking(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsHelper.stopTracking(this);
    }

    protected static final String tagOf(final Class<?> klass) {
        return IntentExtras.getClassName(klass);
    }
    
    protected Bookmark getBookmarkFromIntent() {
        return IntentExtras.getBookmarkExtra(getIntent());
    }
    
    /**
     * Asks BookmarkStore.getInstance on each call instead of holding a reference.
     */
    public BookmarkStore getDatabase() {
        return BookmarkStore.getInstance(this);
    }
    
    protected long getIdFromIntent() {
        return IntentExtras.getFolderIdExtra(getIntent());
    }
    
	@Override
	public AnalyticsHelper.EventTracker getEventTracker() {
		return tracker;
	}
}
