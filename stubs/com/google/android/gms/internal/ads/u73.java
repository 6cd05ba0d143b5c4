// Stand-in for an internal of the Google Mobile Ads library (play-services-ads, not served), kept under
// its obfuscated name: future helpers (like Guava's Futures, i = immediateFuture).
package com.google.android.gms.internal.ads;

public final class u73 {
    private u73() {
    }

    public static d83 i(Object value) {
        d83 future = new d83();
        future.complete(value);
        return future;
    }
}
