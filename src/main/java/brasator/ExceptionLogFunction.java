/*
 * Stateless m03 function, shared through INSTANCE, that hands its input to fj0.e as an Exception
 * with an empty string and then returns null.
 */
package brasator;

import com.google.android.gms.internal.ads.fj0;
import com.google.android.gms.internal.ads.m03;

public final class ExceptionLogFunction implements m03 {
    public static final ExceptionLogFunction INSTANCE = new ExceptionLogFunction();

    private ExceptionLogFunction() {
    }

    @Override
    public final Object a(Object obj) {
        int i = SignalsEngine.logTag;
        // An input that is not an Exception throws ClassCastException before fj0.e runs.
        fj0.e("", (Exception) obj);
        return null;
    }
}
