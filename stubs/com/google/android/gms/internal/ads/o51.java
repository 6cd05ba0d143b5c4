// Stand-in for an internal of the Google Mobile Ads library (play-services-ads, not served), kept under
// its obfuscated name: the provider of the ad request.
package com.google.android.gms.internal.ads;

public interface o51 extends ot3 {
    @Override
    n51 zzb();
}
