/*
 * Holds the collaborators that signal generation needs, all passed once to the constructor and
 * kept in final fields. The static lookup step adds the "nas" value of a reply to a request Uri.
 * The static logTag is shared by every instance.
 */
package brasator;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.bp2;
import com.google.android.gms.internal.ads.e83;
import com.google.android.gms.internal.ads.gr0;
import com.google.android.gms.internal.ads.id;
import com.google.android.gms.internal.ads.kj0;
import com.google.android.gms.internal.ads.ru2;
import com.google.android.gms.internal.ads.ur1;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Generates the ad signals: holds what SignalsSupplier resolves, and the steps its functions call.
 */
public final class SignalsEngine {
    /** Read by the engine's functions; reading it makes sure this class is loaded first. */
    static int logTag;

    private final gr0 config;
    private final Context context;
    private final id unused;
    private final bp2 id;
    private final e83 backgroundExecutor;
    private final ScheduledExecutorService scheduledExecutor;
    private final ur1 ur;
    private final ru2 ru;
    private final kj0 kj;

    /**
     * Stores each reference as given, with no null checks, so a null argument shows up only where
     * the field is later used.
     */
    public SignalsEngine(gr0 config, Context context, id unused, bp2 id, e83 backgroundExecutor, ScheduledExecutorService scheduledExecutor, ur1 ur, ru2 ru, kj0 kj) {
        this.config = config;
        this.context = context;
        this.unused = unused;
        this.id = id;
        this.backgroundExecutor = backgroundExecutor;
        this.scheduledExecutor = scheduledExecutor;
        this.ur = ur;
        this.ru = ru;
        this.kj = kj;
    }

    /** Puts the "nas" value of a signals reply on the request Uri; an empty value leaves it as it is. */
    static Object lookup(Uri uri, String nas) {
        // TextUtils.isEmpty is true for both null and "", and in that case the same Uri object
        // comes back. For example, a Uri ending in "?a=1" with nas "x" becomes one ending in
        // "?a=1&nas=x". The value is encoded by appendQueryParameter.
        return TextUtils.isEmpty(nas) ? uri : uri.buildUpon().appendQueryParameter("nas", nas).build();
    }
}
