// Stand-in for an internal of the Google Mobile Ads library (play-services-ads, not served), kept under
// its obfuscated name: an ad request whose parameters arrive as a future.
package com.google.android.gms.internal.ads;

public final class n51 {
    private final d83 request;

    public n51(d83 request) {
        this.request = request;
    }

    public d83 c() {
        return request;
    }
}
