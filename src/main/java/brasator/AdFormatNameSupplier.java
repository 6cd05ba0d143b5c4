/*
 * Adapts AdFormatHolder to the at3 interface: zzb returns the holder's lowercased format name
 * after passing it to jt3.b.
 */
package brasator;

import com.google.android.gms.internal.ads.at3;
import com.google.android.gms.internal.ads.jt3;

public final class AdFormatNameSupplier implements at3 {
    private final AdFormatHolder adFormatHolder;


    public AdFormatNameSupplier(AdFormatHolder adFormatHolder) {
        this.adFormatHolder = adFormatHolder;
    }

    @Override
    public final Object zzb() {
        String normalizedName = this.adFormatHolder.getNormalizedName();
        // The string returned is the same one handed to jt3.b.
        jt3.b(normalizedName);
        return normalizedName;
    }
}
