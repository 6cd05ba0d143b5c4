// Stand-in for an internal of the Google Mobile Ads library (play-services-ads, not served), kept under
// its obfuscated name: the Bundle to JSON converter.
package e2;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public final class n_2 {
    private static final n_2 INSTANCE = new n_2();

    public static n_2 b() {
        return INSTANCE;
    }

    public JSONObject f(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            json.put(key, value instanceof Bundle ? f((Bundle) value) : JSONObject.wrap(value));
        }
        return json;
    }
}
