// Stand-in for an internal of the Google Mobile Ads library (play-services-ads, not served), kept under
// its obfuscated name: the outer class of the deferred task l11: it runs the task held in the reference, once.
package com.google.android.gms.internal.ads;

import java.util.concurrent.atomic.AtomicReference;

public final class n11 {
    private n11() {
    }

    static void access$000(AtomicReference reference) {
        Object task = reference.getAndSet(null);
        if (task instanceof Runnable) {
            ((Runnable) task).run();
        }
    }
}
