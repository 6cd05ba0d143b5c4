// Stand-in for an internal of the Google Mobile Ads library (play-services-ads, not served), kept under
// its obfuscated name: a parcelable metadata entry.
package com.google.android.gms.internal.ads;

import android.os.Parcelable;

public interface el extends Parcelable {
}
