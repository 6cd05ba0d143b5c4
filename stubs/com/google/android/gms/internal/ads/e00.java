// Stand-in for an internal of the Google Mobile Ads library (play-services-ads, not served), kept under
// its obfuscated name: the INativeAdImage binder interface.
package com.google.android.gms.internal.ads;

import android.os.IInterface;

public interface e00 extends IInterface {
}
