/*
 * Holds one app key's parsed ad settings with their expiry time, and rotates through the listed
 * networks. getDetail is synchronized, so concurrent callers advance the shared position one step
 * each.
 */
package jp.tjkapp.adfurikunsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad settings of one app key ("getinfo"): its format, look, and the ad networks taken in turn.
 */
public class AdInfo {
    /** 0 and 1: HTML banners; 3: native; 4: native filled into template. */
    public int formatId;
    public String template = "";
    /** "banner" or "media"; see toMediaType. */
    public String typeCode = "";
    public String bgColorCode = "";
    public boolean holdFlag;
    public int delaySeconds;

    final List<AdInfoDetail> details = new ArrayList<>();
    long expiresAt;
    private int next;

    /** The format of a format id, -1 for an unknown one. */
    public static int getFormat(int adType) {
        // Accepts 0, 1, 3 and 4. A 2, or anything outside 0 to 4, gives -1; for example 5 gives
        // -1.
        return adType >= 0 && adType <= 4 && adType != 2 ? adType : -1;
    }

    public static int getFormatType(int formatId) {
        return getFormat(formatId);
    }

    /** 2 for "media" (no empty check), 1 for any other type. */
    public static int toMediaType(String typeCode) {
        return "media".equals(typeCode) ? 2 : 1;
    }

    public boolean isExpired() {
        // expiresAt starts at 0, so an AdInfo not built by the settings parser counts as expired
        // at once.
        return System.currentTimeMillis() >= expiresAt;
    }

    /**
     * The ad network to ask now; with rotate, the next call gives the one after it. Null when the
     * settings name no network.
     */
    public synchronized AdInfoDetail getDetail(boolean rotate) {
        if (details.isEmpty()) {
            return null;
        }
        // The modulo keeps the index in range even if details shrinks. For example, with three
        // networks and next at 2, rotate returns the third and sets next to 0.
        AdInfoDetail detail = details.get(next % details.size());
        if (rotate) {
            next = (next + 1) % details.size();
        }
        return detail;
    }
}
