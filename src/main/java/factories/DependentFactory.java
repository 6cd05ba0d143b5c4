package factories;

import android.content.Context;

/**
 * Builds a new SignalsSubcomponent on every get(), pulling a fresh SignalsComponent from its
 * provider each time.
 */
public final class DependentFactory implements o1.b_2<SignalsSubcomponent> {

	private final y6.a_2<Context> contextProvider;
	private final y6.a_2<SignalsComponent> signalsProvider;

	public DependentFactory(y6.a_2<Context> contextProvider, y6.a_2<SignalsComponent> signalsProvider) {
		this.contextProvider = contextProvider;
		this.signalsProvider = signalsProvider;
	}

	public static DependentFactory create(y6.a_2<Context> contextProvider, y6.a_2<SignalsComponent> signalsProvider) {
		return new DependentFactory(contextProvider, signalsProvider);
	}

	/**
	 * Takes Object and casts it, so a value that is not a SignalsComponent throws
	 * ClassCastException.
	 */
	public static SignalsSubcomponent newInstance(Context context, Object service) {
		return new SignalsSubcomponent(context, (SignalsComponent) service);
	}

	@Override
	public SignalsSubcomponent get() {
		return newInstance(this.contextProvider.get(), this.signalsProvider.get());
	}
}
