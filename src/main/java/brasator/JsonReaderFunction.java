/*
 * An a73 step that wraps the incoming InputStream in a JsonReader held by a new JsonHolder, fills
 * the holder's json field from the Bundle in bundleSource.a, and returns the holder through u73.i.
 * Building the JsonReader only attaches it to the stream; no JSON is read in this method.
 */
package brasator;

import android.os.Bundle;
import android.util.JsonReader;

import com.google.android.gms.internal.ads.a73;
import com.google.android.gms.internal.ads.d83;
import com.google.android.gms.internal.ads.u73;
import com.google.android.gms.internal.ads.ud0;

import e2.n_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;

public final class JsonReaderFunction implements a73 {
    public final ud0 bundleSource;


    public JsonReaderFunction(ud0 bundleSource) {
        this.bundleSource = bundleSource;
    }

    @Override
    public final d83 b(Object input) throws IOException {
        InputStream inputStream = (InputStream) input;
        // InputStreamReader without a charset uses the platform default charset, which is UTF-8 on
        // Android.
        JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream));
        JsonHolder responseHolder = new JsonHolder(jsonReader);
        Bundle bundle = bundleSource.a;
        try {
            responseHolder.json = n_2.b().f(bundle).toString();
        } catch (JSONException e) {
            responseHolder.json = "{}";
        }
        return u73.i(responseHolder);
    }
}
