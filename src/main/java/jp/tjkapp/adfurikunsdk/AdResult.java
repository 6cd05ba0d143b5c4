/*
 * Collects one ad request's outcome: placement id, resultCode, creation time, the format and
 * settings used, and the built content.
 */
package jp.tjkapp.adfurikunsdk;

import java.util.Date;
import java.util.HashMap;

public class AdResult {

    public String placementId;
    public int resultCode;

    public long timestamp;

    public AdInfo format;
    public AdInfoDetail settings;
    public AdContent content;

    /**
     * resultCode starts at 0, and timestamp holds the construction time in milliseconds since the
     * epoch.
     */
    public AdResult(String _placementId){
        placementId = _placementId;
        resultCode = 0;

        timestamp = new Date().getTime();
    }


    /**
     * Every String starts empty and every flag false, while creative, extraParams and
     * responseHeaders stay null until something assigns them.
     */
    public static class AdContent {
        // Adapt関連
        public int status = 0;
        public String adapterClassName = "";
        public String adapterName = "";
        public String html = "";
        public AdCreative creative = null;

        public String title = "";
        public String description = "";
        public String iconUrl = "";
        public String trackingUrl = "";
        public boolean clickable = false;
        public String videoUrl = "";
        public String impressionPixel = "";
        public String errorUrl = "";

        public boolean rewardable = false;

        public HashMap<String, String> extraParams;
        public HashMap<String, String> responseHeaders;

        public String template = "";
    }

}
