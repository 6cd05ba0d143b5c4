// Stand-in for the Google datatransport runtime's CreationContextFactory, which the library keeps
// package-private: it holds the application context and the wall and monotonic clocks.
package factories;

import android.content.Context;

import com.google.android.datatransport.runtime.time.Clock;

/**
 * Unlike CreationContextFactory, this has no create(backendName) method.
 */
public final class SignalsComponent {
    final Context context;
    final Clock wallClock;
    final Clock monotonicClock;

    SignalsComponent(Context context, Clock wallClock, Clock monotonicClock) {
        this.context = context;
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
    }
}
