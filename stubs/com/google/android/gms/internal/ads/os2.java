// Stand-in for an internal of the Google Mobile Ads library (play-services-ads, not served), kept under
// its obfuscated name: the task graph that runs each task as a chain of futures.
package com.google.android.gms.internal.ads;

public class os2 implements gs2 {
    @Override
    public fs2 b(is2 task, d83 input) {
        return new fs2(input);
    }
}
