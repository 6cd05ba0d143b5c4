/*
 * Persists the licence check outcome in a private SharedPreferences file as a flag plus an expiry
 * time in epoch milliseconds.
 */
package checker;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored outcome of the last licence check: whether it was licensed and until when.
 */
public class LicensePreferences {

    private static final String FILE_NAME = "license";
    private static final String KEY_LICENSED = "licensed";
    private static final String KEY_VALID_UNTIL = "validUntil";

    private final SharedPreferences preferences;

    public LicensePreferences(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** A stored licence counts only until its validity ends. */
    public boolean isLicensed() {
        // A missing entry reads as false with a validUntil of 0. Because the current time is
        // always past 0, both missing data and a stored false give an unlicensed result. A stored
        // true whose validUntil has passed also gives false.
        return preferences.getBoolean(KEY_LICENSED, false) && System.currentTimeMillis() < getValidUntil();
    }

    public long getValidUntil() {
        return preferences.getLong(KEY_VALID_UNTIL, 0L);
    }

    void store(boolean licensed, long validUntil) {
        // commit writes synchronously on the calling thread. Both values go in one edit, so they
        // are saved together.
        preferences.edit().putBoolean(KEY_LICENSED, licensed).putLong(KEY_VALID_UNTIL, validUntil).commit();
    }
}
