// Stand-in for an internal of the Google Mobile Ads library (play-services-ads, not served), kept under
// its obfuscated name: the holder of an ad request's parameters.
package com.google.android.gms.internal.ads;

import android.os.Bundle;

public final class ud0 {
    public final Bundle a;

    public ud0(Bundle params) {
        this.a = params;
    }
}
