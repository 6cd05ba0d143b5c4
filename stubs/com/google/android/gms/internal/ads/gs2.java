// Stand-in for an internal of the Google Mobile Ads library (play-services-ads, not served), kept under
// its obfuscated name: the ads' task graph: b starts a task on an input future.
package com.google.android.gms.internal.ads;

public interface gs2 {
    fs2 b(is2 task, d83 input);
}
