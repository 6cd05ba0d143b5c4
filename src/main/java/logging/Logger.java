/*
 * Sends debug and warning messages to logcat under one fixed tag.
 */
package logging;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log with the app's tag.
 */
public final class Logger {
	public static final String TAG = "MyBookmark";

	private Logger() {
	}

	public static void log(String message) {
		Log.d(TAG, message);
	}

	/**
	 * Logs at warning level, with the throwable's stack trace.
	 */
	public static void logException(Throwable e, String message) {
		Log.w(TAG, message, e);
	}
}
