/*
 * Stateless m03 function, shared through INSTANCE, that returns the "nas" field of a JSONObject
 * input as a string.
 */
package brasator;

import com.google.android.gms.internal.ads.m03;

import org.json.JSONObject;

public final class NasJsonFunction implements m03 {
    public static final NasJsonFunction INSTANCE = new NasJsonFunction();

    private NasJsonFunction() {
    }

    @Override
    public final Object a(Object obj) {
        int i = SignalsEngine.logTag;
        // optString returns an empty string when "nas" is absent, so a missing field does not
        // produce null.
        return ((JSONObject) obj).optString("nas");
    }
}
