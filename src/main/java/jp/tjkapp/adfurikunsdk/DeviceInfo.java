/*
 * Reads device facts for ad requests. These are a per-install random id kept in the SDK's private
 * preferences, and a stored test-mode switch. They also include the last network-based location
 * when coarse location is granted, and whether ads can be requested at all.
 */
package jp.tjkapp.adfurikunsdk;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * What the SDK knows of the device, kept in its own preferences file.
 */
class DeviceInfo {
    private static final String PREFS = "adfurikun";

    /** A random id made once per install and kept. */
    static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /** The stored "test_mode" setting: 0 on, 1 off, -1 (none) lets the manifest decide. */
    static int getTestModeSetting(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("test_mode", -1);
    }

    /** "latitude,longitude" of the last known location, or "" without the permission or a fix. */
    static String getLocationInfo(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // Gives a value such as "35.5,139.5". The catch turns a SecurityException or a null
            // LocationManager, both RuntimeExceptions, into "".
            return loc == null ? "" : loc.getLatitude() + "," + loc.getLongitude();
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Ads can be asked for: an app key is set and the network is up. */
    static boolean isAvailable(Context context, String appKey) {
        return !TextUtils.isEmpty(appKey) && NetworkUtil.isConnected(context);
    }
}
