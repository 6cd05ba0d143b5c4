// Stand-in for the Google datatransport runtime's CreationContextFactory, which the library keeps
// package-private: it holds the application context and the wall and monotonic clocks.
package factories;

import android.content.Context;

public final class SignalsComponent {
    final Context context;
    final w1.a_2 wallClock;
    final w1.a_2 monotonicClock;

    SignalsComponent(Context context, w1.a_2 wallClock, w1.a_2 monotonicClock) {
        this.context = context;
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
    }
}
