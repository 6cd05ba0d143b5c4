/*
 * Answers any signals request with the Bundle given at construction, whatever the request holds.
 */
package brasator;

import android.os.Bundle;

import com.google.android.gms.internal.ads.a73;
import com.google.android.gms.internal.ads.d83;
import com.google.android.gms.internal.ads.u73;

/**
 * The signals gathered for an ad request: the step of the GENERATE_SIGNALS task that answers the
 * request with them.
 */
public final class SignalInput implements a73 {
    public final Bundle signals;

    public SignalInput(Bundle signals) {
        this.signals = signals;
    }

    @Override
    public d83 b(Object request) {
        // The request argument is ignored: every call returns the same Bundle, passed through
        // u73.i.
        return u73.i(signals);
    }
}
