/*
 * The application object holding app-wide state. It creates a single analytics tracker on first
 * request and creates preferences when the app starts. It keeps an enabled flag and builds
 * quick-action popups from BookmarkAction arrays.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.multidex.MultiDex;

import analytics.AnalyticsService;
import analytics.Tracker;

import app.bookmark.ui.ActionMenuListener;
import app.bookmark.ui.BookmarkAction;

import common.LicenseAware;

import prefs.AppPreferences;

import quickaction.QuickAction;
import quickaction.QuickActionPopup;

import com.ralmenex.android.apps.my_bookmark.R;

import timber.log.Timber;

public class MyBookmarkApplication extends Application implements LicenseAware 
{
	Tracker tracker;
	AppPreferences preferences;
	/**
	 * false until setEnabled is called.
	 */
	boolean enabled;
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex is installed in attachBaseContext, before onCreate or any component runs.
		MultiDex.install(base);
	}
	
	/**
	 * synchronized, so concurrent first callers share one tracker instead of creating two.
	 */
	public synchronized Tracker getTracker() {
	    if (tracker == null) {
	    	AnalyticsService analytics = AnalyticsService.getInstance(this);
	    	tracker = analytics.newTracker(R.xml.mybookmark_tracker);
	    }
	    return tracker;
	}

	public void showQuickActions(View v, final BookmarkAction[] actions, final ActionMenuListener listener) {
	    final QuickActionPopup popup = new QuickActionPopup(v, R.layout.mb__quickaction_popup);
	    // One popup item per action, in array order. A click passes that action to the listener,
	    // then closes the popup. An empty array shows an empty popup.
	    for (final BookmarkAction action : actions) {
	        QuickAction quickAction = new QuickAction();
	        quickAction.setTitle(getResources().getString(action.titleRes));
	        quickAction.setIcon(getResources().getDrawable(action.iconRes));
	        quickAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onAction(action);
					popup.dismiss();
				} 
	        });
	        popup.addItem(quickAction);
	    }
	    popup.show();
	}
	
	@Override
	public void onCreate() {
	    super.onCreate();
	    // Planted on each Application.onCreate, so log calls are printed through the debug tree.
	    Timber.plant(new Timber.DebugTree());
	    // getPreferences returns null until this has run.
	    preferences = new AppPreferences(this);
	}

	public AppPreferences getPreferences() {
		return preferences;
	}

	public boolean isEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
