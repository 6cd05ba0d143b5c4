/*
 * Checks one licensing reply against the code and the nonce of this request and against the
 * package, then stores an unlicensed state and reports it. Replies that fail any check go to
 * onError and leave the stored state untouched.
 */
package checker;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.io.Serializable;
import java.security.SecureRandom;

/**
 * Checks one reply of the licensing service against the request it answers (its nonce) and the
 * package it is about, stores the result and tells the callback. The signed data reads
 * "responseCode|nonce|packageName|versionCode|userId|timestamp". The app holds no public key to
 * verify the signature with, so no reply is taken as licensed.
 */
public class LicenseResponseHandler {

    static final int LICENSED = 0;
    static final int NOT_LICENSED = 1;
    static final int LICENSED_OLD_KEY = 2;

    private final LicensePreferences preferences;
    private final LicenseCallback callback;
    private final PackageInfo packageInfo;
    /**
     * Drawn once per handler, so every request needs its own handler for the nonce check to match.
     */
    private final Long nonce = new SecureRandom().nextLong();

    public LicenseResponseHandler(LicensePreferences preferences, LicenseCallback callback, PackageInfo packageInfo) {
        this.preferences = preferences;
        this.callback = callback;
        this.packageInfo = packageInfo;
    }

    public Serializable getNonce() {
        return nonce;
    }

    public void verify(int responseCode, String signedData, String signature) {
        // Codes other than 0, 1 and 2 are reported with their raw value, and nothing is stored.
        if (responseCode != LICENSED && responseCode != NOT_LICENSED && responseCode != LICENSED_OLD_KEY) {
            // server failure, over quota, not market managed, wrong package or uid
            callback.onError(new LicenseCallback.LicenseResult(responseCode));
            return;
        }
        // The split uses a regex, so the pipe is escaped. For "1|-42|pkg|7|u|t", fields[0] is "1",
        // fields[1] is "-42" and fields[2] is "pkg". An empty signedData gives no fields and fails
        // the length check.
        String[] fields = TextUtils.split(signedData, "\\|");
        // The nonce is compared as its decimal text, which may carry a minus sign. Fields after
        // the package name are not examined.
        if (fields.length < 3 || !fields[0].equals(String.valueOf(responseCode))
                || !fields[1].equals(String.valueOf(nonce)) || !fields[2].equals(packageInfo.packageName)) {
            callback.onError(new LicenseCallback.LicenseResult(LicenseCallback.LicenseResult.INVALID_RESPONSE));
            return;
        }
        // A licensed reply would need its signature verified with the app's key; there is none.
        preferences.store(false, 0L);
        callback.onNotLicensed();
    }
}
