/*
 * Checks that the suppliers built on AdFormatHolder turn a format name into an ss constant, a
 * lower-case name and a keyword set.
 */
package brasator;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.internal.ads.ss;

import java.util.Collections;

import org.junit.Test;

public class AdFormatHolderTest {

    private static AdFormatHolder holder(String name) {
        return new AdFormatHolder(new AdFormatSource(name), new AdFormatConfig());
    }

    @Test
    public void formatNamesMapToAdFormatsCaseSensitively() {
        assertEquals(ss.AD_LOADER, new AdFormatSupplier(holder("NATIVE")).zzb());
        assertEquals(ss.REWARD_BASED_VIDEO_AD, new AdFormatSupplier(holder("REWARDED")).zzb());
        assertEquals(ss.INTERSTITIAL, new AdFormatSupplier(holder("INTERSTITIAL")).zzb());
        assertEquals(ss.BANNER, new AdFormatSupplier(holder("BANNER")).zzb());
        // Lower-case "banner" matches nothing, so the match is case-sensitive and an unknown name
        // falls back to AD_INITIATER_UNSPECIFIED.
        assertEquals(ss.AD_INITIATER_UNSPECIFIED, new AdFormatSupplier(holder("banner")).zzb());
        assertEquals("rewarded", new AdFormatNameSupplier(holder("REWARDED")).zzb());
        // The keyword set holds just the lower-cased format name.
        assertEquals(Collections.singleton("banner"), new AdFormatKeywordsSupplier(holder("BANNER")).zzb());
    }
}
