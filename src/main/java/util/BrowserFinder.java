/*
 * Queries system services for connectivity, the current orientation, and package manager results:
 * browser activities, launcher activities and this app's package info. Each call queries again and
 * keeps no state.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Looks up what the device offers: network state, orientation, installed browsers and launchable
 * applications, and this app's own package info.
 */
public final class BrowserFinder {
	private BrowserFinder() {
	}

	/**
	 * True when a network is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, which counts as
		// unavailable.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Activities that open http URLs, keyed by their label. A later activity with the same label
	 * replaces an earlier one.
	 */
	public static Map<String, ActivityInfo> find(Context context) {
		PackageManager pm = context.getPackageManager();
		// The URL only serves to find activities that accept http links; no request is made.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com/"));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		// TreeMap orders the result by label in String order, with uppercase before lowercase.
		Map<String, ActivityInfo> browsers = new TreeMap<String, ActivityInfo>();
		// MATCH_ALL asks for every matching activity, not only those marked default.
		for (ResolveInfo info : pm.queryIntentActivities(intent, PackageManager.MATCH_ALL)) {
			browsers.put(info.loadLabel(pm).toString(), info.activityInfo);
		}
		return browsers;
	}

	/**
	 * Activities shown in the launcher, in the package manager's order.
	 */
	public static Iterable<ActivityInfo> findActivities(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ActivityInfo> activities = new ArrayList<ActivityInfo>();
		// Unlike find, flags 0 applies the package manager's default matching.
		for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
			activities.add(info.activityInfo);
		}
		return activities;
	}

	public static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
		// Flags 0 gives only the basic package fields; a missing package throws
		// NameNotFoundException.
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	}
}
