/*
 * Receives the outcome of a licence check: licensed, not licensed, or an error carrying a response
 * code.
 */
package checker;

/**
 * What LicenseResponseHandler makes of the licensing service's reply.
 */
public interface LicenseCallback {

    void onLicensed();

    void onNotLicensed();

    /** The reply was an error or was not an answer to this request; nothing was stored. */
    void onError(LicenseResult result);

    /**
     * Its constructor is package-private, so only code in this package creates results.
     */
    final class LicenseResult {
        /** The service's response code, or INVALID_RESPONSE for a reply that failed the checks. */
        public static final int INVALID_RESPONSE = -1;

        /**
         * Holds either a raw service code or INVALID_RESPONSE.
         */
        public final int responseCode;

        LicenseResult(int responseCode) {
            this.responseCode = responseCode;
        }
    }
}
