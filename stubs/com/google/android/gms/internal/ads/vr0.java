// Stand-in for an internal of the Google Mobile Ads library (play-services-ads, not served), kept under
// its obfuscated name: the provider of a kj0.
package com.google.android.gms.internal.ads;

public interface vr0 extends ot3 {
    kj0 a();
}
