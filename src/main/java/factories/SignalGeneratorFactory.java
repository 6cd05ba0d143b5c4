package factories;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new SignalsComponent on every get(). Nothing is cached, so each call gives a separate
 * instance.
 */
public final class SignalGeneratorFactory implements Factory<SignalsComponent> {
    private final Provider<Context> contextProvider;
    private final Provider<w1.a_2> signalsProvider;
    private final Provider<w1.a_2> adConfigProvider;

    /**
     * The order is context, adConfig, signals. The last two providers share the type w1.a_2, so
     * swapping them still compiles.
     */
    public SignalGeneratorFactory(Provider<Context> contextProvider, Provider<w1.a_2> adConfigProvider, Provider<w1.a_2> signalsProvider) {
        this.contextProvider = contextProvider;
        this.adConfigProvider = adConfigProvider;
        this.signalsProvider = signalsProvider;
    }

    public static SignalGeneratorFactory create(Provider<Context> contextProvider, Provider<w1.a_2> adConfigProvider, Provider<w1.a_2> signalsProvider) {
        return new SignalGeneratorFactory(contextProvider, adConfigProvider, signalsProvider);
    }

    public static SignalsComponent newInstance(Context context, w1.a_2 adConfig, w1.a_2 signals) {
        return new SignalsComponent(context, adConfig, signals);
    }

    @Override
    public SignalsComponent get() {
        return newInstance(this.contextProvider.get(), this.adConfigProvider.get(), this.signalsProvider.get());
    }
}
