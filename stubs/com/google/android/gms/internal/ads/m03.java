// Stand-in for an internal of the Google Mobile Ads library (play-services-ads, not served), kept under
// its obfuscated name: a function (like Guava's Function, a = apply).
package com.google.android.gms.internal.ads;

public interface m03 {
    Object a(Object input);
}
