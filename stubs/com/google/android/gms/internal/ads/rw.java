// Stand-in for an internal of the Google Mobile Ads library (play-services-ads, not served), kept under
// its obfuscated name: a flag: its key and default value.
package com.google.android.gms.internal.ads;

public final class rw {
    public final String a;
    public final Object b;

    public rw(String key, Object defaultValue) {
        this.a = key;
        this.b = defaultValue;
    }
}
