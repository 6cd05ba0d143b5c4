// Stand-in for an internal of the Google Mobile Ads library (play-services-ads, not served), kept under
// its obfuscated name: the flag registry; no flag is overridden here, so each reads its default.
package e2;

import com.google.android.gms.internal.ads.rw;

public final class p_2 {
    private static final p_2 INSTANCE = new p_2();

    public static p_2 c() {
        return INSTANCE;
    }

    public Object b(rw flag) {
        return flag.b;
    }
}
