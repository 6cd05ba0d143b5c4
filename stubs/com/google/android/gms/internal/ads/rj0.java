// Stand-in for an internal of the Google Mobile Ads library (play-services-ads, not served), kept under
// its obfuscated name: the holder of the ads' background executor.
package com.google.android.gms.internal.ads;

import android.os.AsyncTask;

public final class rj0 {
    public static final e83 a = AsyncTask.THREAD_POOL_EXECUTOR::execute;

    private rj0() {
    }
}
