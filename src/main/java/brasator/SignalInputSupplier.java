/*
 * Supplies the same SignalInput it was built with on every zzb call, creating nothing new.
 */
package brasator;

import com.google.android.gms.internal.ads.ot3;

public final class SignalInputSupplier implements ot3 {
    private final SignalInput signalInput;

    public SignalInputSupplier(SignalInput signalInput) {
        this.signalInput = signalInput;
    }

    @Override
    public SignalInput zzb() {
        return signalInput;
    }
}
