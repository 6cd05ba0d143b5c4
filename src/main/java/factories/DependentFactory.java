/*
 * Dagger factory for SignalsSubcomponent: get() pulls a Context and a SignalsComponent from its
 * two providers on every call and builds a new subcomponent through newInstance. create is a
 * static equivalent of the constructor.
 */
package factories;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DependentFactory implements Factory<SignalsSubcomponent> {

	private final Provider<Context> contextProvider;
	private final Provider<SignalsComponent> signalsProvider;

	public DependentFactory(Provider<Context> contextProvider, Provider<SignalsComponent> signalsProvider) {
		this.contextProvider = contextProvider;
		this.signalsProvider = signalsProvider;
	}

	public static DependentFactory create(Provider<Context> contextProvider, Provider<SignalsComponent> signalsProvider) {
		return new DependentFactory(contextProvider, signalsProvider);
	}

	/**
	 * The component parameter is typed as Object and cast, so passing anything but a
	 * SignalsComponent throws ClassCastException.
	 */
	public static SignalsSubcomponent newInstance(Context context, Object signalsComponent) {
		return new SignalsSubcomponent(context, (SignalsComponent) signalsComponent);
	}

	@Override
	public SignalsSubcomponent get() {
		return newInstance(this.contextProvider.get(), this.signalsProvider.get());
	}
}
