/*
 * Adapts AdFormatHolder to the at3 interface: zzb maps the held name to its ss constant, passes it
 * to jt3.b and returns it.
 */
package brasator;

import com.google.android.gms.internal.ads.at3;
import com.google.android.gms.internal.ads.jt3;
import com.google.android.gms.internal.ads.ss;

public final class AdFormatSupplier implements at3 {
    private final AdFormatHolder adFormatHolder;

    public AdFormatSupplier(AdFormatHolder adFormatHolder) {
        this.adFormatHolder = adFormatHolder;
    }

    @Override
    public final Object zzb() {
        // An unrecognized name yields ss.AD_INITIATER_UNSPECIFIED rather than null.
        ss adFormat = this.adFormatHolder.getAdFormat();
        jt3.b(adFormat);
        return adFormat;
    }
}
