package factories;

import android.content.Context;

import com.google.android.datatransport.runtime.time.Clock;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new SignalsComponent on every get(). Nothing is cached, so each call gives a separate
 * instance.
 */
public final class SignalGeneratorFactory implements Factory<SignalsComponent> {
    private final Provider<Context> contextProvider;
    private final Provider<Clock> signalsProvider;
    private final Provider<Clock> adConfigProvider;

    /**
     * The order is context, adConfig, signals. The last two providers share the type Clock, so
     * swapping them still compiles.
     */
    public SignalGeneratorFactory(Provider<Context> contextProvider, Provider<Clock> adConfigProvider, Provider<Clock> signalsProvider) {
        this.contextProvider = contextProvider;
        this.adConfigProvider = adConfigProvider;
        this.signalsProvider = signalsProvider;
    }

    public static SignalGeneratorFactory create(Provider<Context> contextProvider, Provider<Clock> adConfigProvider, Provider<Clock> signalsProvider) {
        return new SignalGeneratorFactory(contextProvider, adConfigProvider, signalsProvider);
    }

    public static SignalsComponent newInstance(Context context, Clock adConfig, Clock signals) {
        return new SignalsComponent(context, adConfig, signals);
    }

    @Override
    public SignalsComponent get() {
        return newInstance(this.contextProvider.get(), this.adConfigProvider.get(), this.signalsProvider.get());
    }
}
