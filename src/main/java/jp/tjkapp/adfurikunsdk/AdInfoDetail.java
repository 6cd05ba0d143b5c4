/*
 * Holds one network entry from the ad settings. The settings parser fills it and uses defaults
 * when the server omits a field: empty strings, zeros, and "{}" for params.
 */
package jp.tjkapp.adfurikunsdk;

/**
 * One ad network entry of the ad settings.
 */
public class AdInfoDetail {
    /** 1 and 3: data is the ad's HTML; 2: an adapter fetches the ad. */
    public int dataType;
    public String data = "";
    /** The adapter's request parameters as a JSON object text. */
    public String params = "";
    public String adapterClassName = "";
    public String adapterName = "";
    public String id = "";
    public String adNetworkKey = "";
    public int mediaType;
    public int emptyCheckOff;
    public int emptyCheckSkip;
}
