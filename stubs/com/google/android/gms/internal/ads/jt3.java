// Stand-in for an internal of the Google Mobile Ads library (play-services-ads, not served), kept under
// its obfuscated name: Dagger's null check on a provided value.
package com.google.android.gms.internal.ads;

public final class jt3 {
    private jt3() {
    }

    public static <T> T b(T value) {
        if (value == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return value;
    }
}
