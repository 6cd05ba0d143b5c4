// Stand-in for an internal of the Google Mobile Ads library (play-services-ads, not served), kept under
// its obfuscated name: the ad format enum (names as the library spells them).
package com.google.android.gms.internal.ads;

public enum ss {
    AD_LOADER,
    REWARD_BASED_VIDEO_AD,
    INTERSTITIAL,
    BANNER,
    AD_INITIATER_UNSPECIFIED
}
