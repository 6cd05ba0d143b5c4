/*
 * Caches the WebView default user agent in a volatile field on first use. Two racing threads may
 * both read it, and either result is kept.
 */
package jp.tjkapp.adfurikunsdk;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * Reads once what every request needs: the WebView's user agent.
 */
class SdkInitializer {
    private static volatile String userAgent;

    static void initialize(Context context) {
        if (userAgent == null) {
            userAgent = WebSettings.getDefaultUserAgent(context);
        }
    }

    static String getUserAgent(Context context) {
        initialize(context);
        return userAgent;
    }
}
