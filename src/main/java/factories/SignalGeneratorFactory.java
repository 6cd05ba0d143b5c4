/*
 * Dagger factory that builds a new SignalsComponent on each get() from a Context and two Clock
 * providers. Values are fetched in the order context, wall clock, monotonic clock. They are passed
 * in that same order to the SignalsComponent constructor.
 */
package factories;

import android.content.Context;

import com.google.android.datatransport.runtime.time.Clock;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SignalGeneratorFactory implements Factory<SignalsComponent> {
    private final Provider<Context> contextProvider;
    /**
     * The fields are declared monotonic before wall, unlike every parameter list here; the names
     * alone tie each field to its argument.
     */
    private final Provider<Clock> monotonicClockProvider;
    private final Provider<Clock> wallClockProvider;

    /**
     * The order is context, wall clock, monotonic clock. The last two providers share the type Clock,
     * so swapping them still compiles.
     */
    public SignalGeneratorFactory(Provider<Context> contextProvider, Provider<Clock> wallClockProvider, Provider<Clock> monotonicClockProvider) {
        this.contextProvider = contextProvider;
        this.wallClockProvider = wallClockProvider;
        this.monotonicClockProvider = monotonicClockProvider;
    }

    public static SignalGeneratorFactory create(Provider<Context> contextProvider, Provider<Clock> wallClockProvider, Provider<Clock> monotonicClockProvider) {
        return new SignalGeneratorFactory(contextProvider, wallClockProvider, monotonicClockProvider);
    }

    public static SignalsComponent newInstance(Context context, Clock wallClock, Clock monotonicClock) {
        // The clocks are forwarded in the same wall-then-monotonic order used by the constructor
        // and by get().
        return new SignalsComponent(context, wallClock, monotonicClock);
    }

    @Override
    public SignalsComponent get() {
        // Each provider's get() is called once per call, and this factory caches no result.
        return newInstance(this.contextProvider.get(), this.wallClockProvider.get(), this.monotonicClockProvider.get());
    }
}
