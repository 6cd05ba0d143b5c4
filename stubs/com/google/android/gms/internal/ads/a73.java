// Stand-in for an internal of the Google Mobile Ads library (play-services-ads, not served), kept under
// its obfuscated name: an async function (like Guava's AsyncFunction, b = apply).
package com.google.android.gms.internal.ads;

public interface a73 {
    d83 b(Object input) throws Exception;
}
