/*
 * Assembles a new SignalsEngine on each zzb call. Nine values are resolved: eight come from
 * injected providers, either through zzb or through a typed a() after a cast, and one comes from
 * the static rj0.a. All nine are passed positionally to the SignalsEngine constructor. The
 * constructor's parameter order differs from the field order, which makes that parameter list the
 * only place that defines the wiring.
 */
package brasator;

import android.content.Context;

import com.google.android.gms.internal.ads.at3;
import com.google.android.gms.internal.ads.bp2;
import com.google.android.gms.internal.ads.e83;
import com.google.android.gms.internal.ads.gr0;
import com.google.android.gms.internal.ads.id;
import com.google.android.gms.internal.ads.jt3;
import com.google.android.gms.internal.ads.kj0;
import com.google.android.gms.internal.ads.lr0;
import com.google.android.gms.internal.ads.ot3;
import com.google.android.gms.internal.ads.rj0;
import com.google.android.gms.internal.ads.ru2;
import com.google.android.gms.internal.ads.ur1;
import com.google.android.gms.internal.ads.vr0;

import java.util.concurrent.ScheduledExecutorService;

public final class SignalsSupplier implements at3 {
    private final ot3 configProvider;
    private final ot3 unusedProvider;
    private final ot3 idProvider;
    private final ot3 contextProvider;
    private final ot3 executorProvider;
    private final ot3 backgroundExecutorProvider;
    private final ot3 urProvider;
    private final ot3 ruProvider;
    private final ot3 kjProvider;

    @Override
    public final Object zzb() {
        // Each call asks the providers again; whether the same instances come back depends on the
        // providers themselves.
        gr0 resolvedConfig = (gr0) this.configProvider.zzb();
        // The context and kj providers are cast to lr0 and vr0 and called through a(), so
        // providers of any other type throw ClassCastException.
        Context resolvedContext = ((lr0) this.contextProvider).a();
        id resolvedUnused = (id) this.unusedProvider.zzb();
        bp2 resolvedId = (bp2) this.idProvider.zzb();
        // This value is read from the static rj0.a, not from backgroundExecutorProvider.
        e83 resolvedBackgroundExecutor = rj0.a;
        jt3.b(resolvedBackgroundExecutor);
        // A provider that yields anything other than a ScheduledExecutorService fails here with
        // ClassCastException.
        ScheduledExecutorService resolvedExecutor = (ScheduledExecutorService) this.executorProvider.zzb();
        ur1 resolvedUr = (ur1) this.urProvider.zzb();
        ru2 resolvedRu = (ru2) this.ruProvider.zzb();
        kj0 resolvedKj = ((vr0) this.kjProvider).a();
        // Values are passed in the order they were resolved; keep that order in step with the
        // SignalsEngine constructor's parameters whenever either changes.
        return new SignalsEngine(resolvedConfig, resolvedContext, resolvedUnused, resolvedId, resolvedBackgroundExecutor, resolvedExecutor, resolvedUr, resolvedRu, resolvedKj);
    }


    /**
     * The argument order differs from the field order. All arguments share the type ot3, so a swap
     * compiles unnoticed.
     */
    public SignalsSupplier(ot3 configProvider, ot3 contextProvider, ot3 unusedProvider, ot3 idProvider, ot3 backgroundExecutorProvider, ot3 executorProvider, ot3 urProvider, ot3 ruProvider, ot3 kjProvider) {
        // Each argument is stored in the field of the same name, so a swapped argument at the call
        // site goes straight into the wrong field.
        this.configProvider = configProvider;
        this.contextProvider = contextProvider;
        this.unusedProvider = unusedProvider;
        this.idProvider = idProvider;
        this.backgroundExecutorProvider = backgroundExecutorProvider;
        this.executorProvider = executorProvider;
        this.urProvider = urProvider;
        this.ruProvider = ruProvider;
        this.kjProvider = kjProvider;
    }
}
