// Stand-in for an internal of the Google Mobile Ads library (play-services-ads, not served), kept under
// its obfuscated name: a value the SignalsEngine is built with; nothing reads into it here.
package com.google.android.gms.internal.ads;

public final class ru2 {
}
