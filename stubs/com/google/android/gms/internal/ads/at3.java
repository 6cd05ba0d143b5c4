// Stand-in for an internal of the Google Mobile Ads library (play-services-ads, not served), kept under
// its obfuscated name: a Dagger-style factory (like dagger.internal.Factory): a provider.
package com.google.android.gms.internal.ads;

public interface at3 extends ot3 {
}
