// Stand-in for an internal of the Google Mobile Ads library (play-services-ads, not served), kept under
// its obfuscated name: a provider (like javax.inject.Provider, zzb = get).
package com.google.android.gms.internal.ads;

public interface ot3 {
    Object zzb();
}
