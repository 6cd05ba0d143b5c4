// Stand-in for an internal of the Google Mobile Ads library (play-services-ads, not served), kept under
// its obfuscated name: the ads' error log.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class fj0 {
    private fj0() {
    }

    public static void e(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
