/*
 * Gives every screen access to the application, its preferences, the bookmark store and values
 * carried in the launching Intent. onCreate sets these fields in a fixed order. onStart and onStop
 * turn analytics tracking on and off around the visible period.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.backup.AnalyticsHelper;
import app.bookmark.Bookmark;
import app.bookmark.BookmarkStore;
import common.LicenseAware;
import prefs.AppPreferences;

/**
 * Base for the app's activities. getEventTracker returns the tracker created in onCreate, so it is
 * null until onCreate has run.
 */
public abstract class BaseCompatActivity extends AppCompatActivity
        implements LicenseAware, AnalyticsHelper.TrackerProvider {
    protected Activity activity;
    protected AnalyticsHelper.EventTracker tracker;
    protected MyBookmarkApplication application;
    protected AppPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A plain self-reference that anonymous classes in subclasses can use.
        this.activity = this;
        // The application object must be a MyBookmarkApplication, or this cast throws
        // ClassCastException.
        this.application = (MyBookmarkApplication) super.getApplication();
        // Created after the application field is set, because the tracker is built from it.
        tracker = AnalyticsHelper.createEventTracker(application);
        // Read after the application field is set, since it comes from the application.
        this.preferences = this.application.getPreferences();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tracking starts in onStart and stops in onStop, so it is active only while the activity
        // is visible.
        AnalyticsHelper.startTracking(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopped after super.onStop, pairing with the start in onStart.
        AnalyticsHelper.stopTracking(this);
    }

    protected static final String getClassName(Class<?> clazz) {
        return IntentExtras.getClassName(clazz);
    }

    protected Bookmark getIntentBookmark() {
        // Reads from the Intent this activity was started with. getIntentFolderId reads from the
        // same Intent.
        return IntentExtras.getBookmarkExtra(getIntent());
    }

    public BookmarkStore getDaoForMain() {
        return BookmarkStore.getInstance(this);
    }

    protected long getIntentFolderId() {
        return IntentExtras.getFolderIdExtra(getIntent());
    }

    public MyBookmarkApplication getBookmarkApplication() {
        // Casts again on every call instead of using the field, so it works even before onCreate
        // has run.
        return (MyBookmarkApplication) super.getApplication();
    }

    public BookmarkStore getDaoForEdit() {
        // The editing store comes from forContext, while getDaoForMain uses getInstance. Callers
        // choose by purpose.
        return BookmarkStore.forContext(this);
    }

    @Override
    public AnalyticsHelper.EventTracker getEventTracker() {
        return tracker;
    }
}
