/*
 * Builds the signal-generation result on each zzb call. A task graph, a SignalInput and an n51
 * request are pulled from three injected providers. A GENERATE_SIGNALS step is started under the
 * request's c() value and fed the input. A timeout is read from the zw.x4 flag and applied, and
 * the value of a() is returned. Nothing is cached between calls.
 */
package brasator;

import com.google.android.gms.internal.ads.at3;
import com.google.android.gms.internal.ads.fs2;
import com.google.android.gms.internal.ads.gs2;
import com.google.android.gms.internal.ads.is2;
import com.google.android.gms.internal.ads.n51;
import com.google.android.gms.internal.ads.o51;
import com.google.android.gms.internal.ads.os2;
import com.google.android.gms.internal.ads.ot3;
import com.google.android.gms.internal.ads.rw;
import com.google.android.gms.internal.ads.zw;

import e2.p_2;

import java.util.concurrent.TimeUnit;

public final class SignalGenerationSupplier implements at3 {
    private final ot3 inputProvider;
    private final ot3 requestProvider;
    private final ot3 taskGraphProvider;

    @Override
    public final Object zzb() {
        gs2 taskGraph = (os2) this.taskGraphProvider.zzb();
        // The input and request providers are cast to SignalInputSupplier and o51, so a provider
        // of any other type throws ClassCastException here.
        SignalInput signalInput = ((SignalInputSupplier) this.inputProvider).zzb();
        n51 request = ((o51) this.requestProvider).zzb();
        fs2 signalsTask = taskGraph.b(is2.GENERATE_SIGNALS, request.c()).f(signalInput);
        rw timeoutFlag = zw.x4;
        // Timeout in seconds comes from the flag value.
        return signalsTask.i(((Integer) p_2.c().b(timeoutFlag)).intValue(), TimeUnit.SECONDS).a();
    }


    /**
     * The order is task graph, input, request. All three share the type ot3, so a swap compiles
     * unnoticed.
     */
    public SignalGenerationSupplier(ot3 taskGraphProvider, ot3 inputProvider, ot3 requestProvider) {
        this.taskGraphProvider = taskGraphProvider;
        this.inputProvider = inputProvider;
        this.requestProvider = requestProvider;
    }
}
