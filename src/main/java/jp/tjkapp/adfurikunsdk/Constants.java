/*
 * Gathers the SDK's log tags, default timing, result codes, and the settings and report server
 * URLs.
 */
package jp.tjkapp.adfurikunsdk;

/**
 * The SDK's fixed values. The ad settings and report servers' addresses are not known from this
 * tree: they are placeholders under the reserved .invalid domain, reached only through
 * HttpClient.serverOverride.
 */
public class Constants {
    public static final String TAG = "adfurikun";
    public static final String LOG_TAG = "adfurikun/layout";
    /**
     * AdConfig divides this by 1000 to get the 30-second default of delay_seconds.
     */
    public static final long DEFAULT_DELAY_MILLIS = 30000L;
    public static final int RESULT_CODE_DEFAULT = 0;
    public static final int RESULT_CODE_NO_NETWORK = -6;

    static final String GETINFO_URL = "https://settings.adfurikun.invalid/getinfo";
    static final String REPORT_URL = "https://report.adfurikun.invalid/";
}
