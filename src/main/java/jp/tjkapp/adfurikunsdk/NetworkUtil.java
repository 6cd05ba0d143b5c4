/*
 * Answers whether a network is usable, delegating the whole check to
 * BrowserFinder.isNetworkAvailable.
 */
package jp.tjkapp.adfurikunsdk;

import android.content.Context;

import util.BrowserFinder;

/**
 * The SDK's network check: the app's own (needs ACCESS_NETWORK_STATE).
 */
public class NetworkUtil {
    public static boolean isConnected(Context context) {
        return BrowserFinder.isNetworkAvailable(context);
    }
}
