// Stand-in for an internal of the Google Mobile Ads library (play-services-ads, not served), kept under
// its obfuscated name: the flag definitions (only the one read here).
package com.google.android.gms.internal.ads;

public final class zw {
    /** Seconds that signal generation may take. */
    public static final rw x4 = new rw("gads:signal_generation_timeout_seconds", 5);

    private zw() {
    }
}
