// Stand-in for the Google datatransport runtime's MetadataBackendRegistry, which the library keeps
// package-private: it holds the application context and the CreationContextFactory (SignalsComponent).
package factories;

import android.content.Context;

/**
 * Unlike MetadataBackendRegistry, this has no get(backendName).
 */
public final class SignalsSubcomponent {
    final Context context;
    final SignalsComponent creationContextFactory;

    SignalsSubcomponent(Context context, SignalsComponent creationContextFactory) {
        this.context = context;
        this.creationContextFactory = creationContextFactory;
    }
}
