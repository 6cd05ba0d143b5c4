/*
 * Gates Android logcat output behind one test-mode flag, fixed when the shared instance is first
 * built. The constructor sets the flag from DeviceInfo's test-mode setting: 0 turns it on and 1
 * turns it off. Any other value reads it from the app's manifest meta-data. Each gated log method
 * writes to Log only while the flag is on.
 */
package jp.tjkapp.adfurikunsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class AdLogger {

    /**
     * Built by the first getInstance call. Every later call returns the same object, whatever
     * Context it passes, so the flag cannot change afterwards.
     */
    private static AdLogger instance;

    private boolean testMode = false;

    private AdLogger(Context context) {
        switch (DeviceInfo.getTestModeSetting(context)) {
            case 0:
                testMode = true;
                break;
            case 1:
                testMode = false;
                break;
            default:
                testMode = false;
                // Reads the boolean meta-data key adfurikun_test. Missing meta-data, a missing key
                // or an unknown package name all leave logging off.
                try {
                    PackageManager pm = context.getPackageManager();
                    ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (ai.metaData != null) {
                        testMode = ai.metaData.getBoolean("adfurikun_test", false);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    //no op
                }
                break;
        }
    }

    /**
     * Synchronized so that two threads calling at the same time still build only one instance.
     */
    public static synchronized AdLogger getInstance(Context context) {
        if (instance == null) {
            instance = new AdLogger(context.getApplicationContext());
        }
        return instance;
    }

    public void logInfo(String className, String log) {
        if (testMode) {
            Log.i(className, log);
        }
    }

    public void logDebug(String className, String log) {
        if (testMode) {
            Log.d(className, log);
        }
    }

    public void logError(String className, String log) {
        if (testMode) {
            Log.e(className, log);
        }
    }

    public void logException(String className, Exception e) {
        if (testMode) {
            String message = e.getMessage();
            // A null message falls back to toString, so an exception without a message still logs
            // its class name.
            if (message == null) {
                message = e.toString();
            }

            if (message != null) {
                Log.e(className, message);
            } else {
                Log.e(className, "Exception is no message!");
            }
        }
    }

    public void logErrorWithException(String className, String log, Exception e) {
        if (testMode) {
            // The caller's text is followed directly by the exception message, with no separator
            // between them.
            StringBuilder builder = new StringBuilder();
            builder.append(log);

            String message = e.getMessage();
            if (message == null) {
                message = e.toString();
            }

            if (message != null) {
                builder.append(message);
            } else {
                builder.append("Exception is no message!");
            }

            Log.e(className, builder.toString());
        }
    }

    /**
     * The body is empty, so calls to this method write nothing in either mode.
     */
    public void logNoOp(String className, String log) {
    }

    public boolean isTestMode(){
        return testMode;
    }
}
