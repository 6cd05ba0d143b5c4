/*
 * Runnable that, when run, hands the AtomicReference given at construction to n11.access$000.
 */
package com.google.android.gms.internal.ads;

import java.util.concurrent.atomic.AtomicReference;

public final class l11 implements Runnable {
    public final AtomicReference a;

    public l11(AtomicReference atomicReference) {
        a = atomicReference;
    }

    @Override
    public final void run() {
        n11.access$000(a);
    }
}
