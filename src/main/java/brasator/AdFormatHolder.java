/*
 * Holds one ad format name, taken from an AdFormatSource at construction, and exposes it in three
 * forms: an ss constant, a lowercase string and a one-element set. AdFormatSupplier,
 * AdFormatNameSupplier and AdFormatKeywordsSupplier each call one of these three getters.
 */
package brasator;

import com.google.android.gms.internal.ads.ss;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class AdFormatHolder {
	private final String adFormatName;

	AdFormatHolder(final AdFormatSource adFormatInitiator, final AdFormatConfig signalsConfig) {
		this.adFormatName = AdFormatSource.getName(adFormatInitiator);
	}

	public final ss getAdFormat() {
		// Matching is exact and case-sensitive, so a name like "Banner" falls to the default
		// branch; a null name throws NullPointerException from the switch.
		switch (this.adFormatName) {
			case "NATIVE":
				return ss.AD_LOADER;

			case "REWARDED":
				return ss.REWARD_BASED_VIDEO_AD;

			case "INTERSTITIAL":
				return ss.INTERSTITIAL;

			case "BANNER":
				return ss.BANNER;

			default:
				return ss.AD_INITIATER_UNSPECIFIED;
		}
	}

	public final String getNormalizedName() {
		// Locale.ROOT gives the same result on every device locale; for example "INTERSTITIAL"
		// becomes "interstitial" even under a Turkish locale, where default lowercasing would
		// produce a dotless i.
		return this.adFormatName.toLowerCase(Locale.ROOT);
	}

	public final Set getKeywords() {
		// A new mutable set is built on each call and holds only the normalized name, e.g.
		// {"banner"}.
		Set keywords = new HashSet<>();
		keywords.add(getNormalizedName());
		return keywords;
	}
}
