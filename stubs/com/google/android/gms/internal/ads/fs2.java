// Stand-in for an internal of the Google Mobile Ads library (play-services-ads, not served), kept under
// its obfuscated name: one task of the task graph: f chains a step, i sets a timeout, a gives the result.
package com.google.android.gms.internal.ads;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.TimeUnit;

public final class fs2 {
    private CompletableFuture<Object> future;

    fs2(CompletableFuture<Object> input) {
        this.future = input;
    }

    public fs2 f(a73 step) {
        future = future.thenCompose(value -> {
            try {
                return step.b(value);
            } catch (Exception e) {
                throw new CompletionException(e);
            }
        });
        return this;
    }

    public fs2 i(long timeout, TimeUnit unit) {
        future = future.orTimeout(timeout, unit);
        return this;
    }

    public d83 a() {
        d83 result = new d83();
        future.whenComplete((value, error) -> {
            if (error != null) {
                result.completeExceptionally(error);
            } else {
                result.complete(value);
            }
        });
        return result;
    }
}
