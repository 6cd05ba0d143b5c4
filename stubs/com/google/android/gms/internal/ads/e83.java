// Stand-in for an internal of the Google Mobile Ads library (play-services-ads, not served), kept under
// its obfuscated name: an executor service (like Guava's ListeningExecutorService).
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public interface e83 extends Executor {
}
