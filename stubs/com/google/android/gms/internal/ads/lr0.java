// Stand-in for an internal of the Google Mobile Ads library (play-services-ads, not served), kept under
// its obfuscated name: the provider of the application context.
package com.google.android.gms.internal.ads;

import android.content.Context;

public interface lr0 extends ot3 {
    Context a();
}
