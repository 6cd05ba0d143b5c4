/*
 * Adapts AdFormatHolder to the at3 interface: each zzb call returns the holder's keyword set,
 * which is built fresh from its normalized name.
 */
package brasator;

import com.google.android.gms.internal.ads.at3;

public final class AdFormatKeywordsSupplier implements at3 {
    private final AdFormatHolder adFormatHolder;

    public AdFormatKeywordsSupplier(AdFormatHolder adFormatHolder) {
        this.adFormatHolder = adFormatHolder;
    }

    @Override
    public final Object zzb() {
        return this.adFormatHolder.getKeywords();
    }
}
