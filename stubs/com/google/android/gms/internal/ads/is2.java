// Stand-in for an internal of the Google Mobile Ads library (play-services-ads, not served), kept under
// its obfuscated name: the task ids of the ads' task graph.
package com.google.android.gms.internal.ads;

public enum is2 {
    GENERATE_SIGNALS
}
