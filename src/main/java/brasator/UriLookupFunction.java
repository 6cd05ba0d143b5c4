/*
 * An m03 function bound to one Uri: each String input is passed with that Uri to the static
 * SignalsEngine.lookup, and its result is returned.
 */
package brasator;

import android.net.Uri;

import com.google.android.gms.internal.ads.m03;

public final class UriLookupFunction implements m03 {
    public final Uri uri;
    public final SignalsEngine service;
    public UriLookupFunction(SignalsEngine service, Uri uri) {
        this.service = service;
        this.uri = uri;
    }

    @Override
    public final Object a(Object obj) {
        // An input that is not a String throws ClassCastException.
        return SignalsEngine.lookup(uri, (String) obj);
    }
}
