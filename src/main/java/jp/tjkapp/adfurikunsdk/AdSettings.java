/*
 * Bundles one ad request's bidding inputs: placement and app identity, size, bid floor, blocked
 * advertisers and categories, device and user data, auction timeout and RTB keys, plus a price
 * settings JSON and a logger. All values arrive through the single constructor, and there are no
 * setters. Most values are read through getters, but placementKey has no getter and appears only
 * in toString. priceCoefficientFor reads per-label multipliers from priceSettings, and toString
 * dumps every field for logging.
 */
package jp.tjkapp.adfurikunsdk;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

class AdSettings {
    private String placementKey;
    private String appId;
    private float bidFloor;
    private int width;
    private int height;

    private String appCategory;
    private String[] blockedAdvertisers;
    private String[] blockedCategories;

    private int priority;
    private String advertisingId;
    private String deviceIp;
    private String userAgent;
    private String appDomain;
    private String appName;
    private String requestId;
    private int auctionTimeoutMs;
    private String language;
    private String[] rtbKeys;

    /**
     * Maps labels to objects holding a price_coefficient number. It may be null, which
     * priceCoefficientFor treats the same as unset.
     */
    private JSONObject priceSettings;
    private AdLogger logger;

    /**
     * Arrays and the JSON object are kept by reference, not copied, so later changes by the caller
     * show through the getters.
     */
    public AdSettings(
            String placementKey,
            String appId,
            float bidFloor,
            int width,
            int height,
            String appCategory,
            String[] blockedAdvertisers,
            String[] blockedCategories,
            int priority,
            String advertisingId,
            String deviceIp,
            String userAgent,
            String appDomain,
            String appName,
            String requestId,
            int auctionTimeoutMs,
            String language,
            String[] rtbKeys,
            JSONObject priceSettings,
            AdLogger logger
    ) {
        this.placementKey = placementKey;
        this.appId = appId;
        this.bidFloor = bidFloor;
        this.width = width;
        this.height = height;
        this.appCategory = appCategory;
        this.blockedAdvertisers = blockedAdvertisers;
        this.blockedCategories = blockedCategories;
        this.priority = priority;
        this.advertisingId = advertisingId;
        this.deviceIp = deviceIp;
        this.userAgent = userAgent;
        this.appDomain = appDomain;
        this.appName = appName;
        this.requestId = requestId;
        this.auctionTimeoutMs = auctionTimeoutMs;
        this.language = language;
        this.rtbKeys = rtbKeys;
        this.priceSettings = priceSettings;
        this.logger = logger;
    }

    /**
     * Returns priceSettings[label].price_coefficient as a float. It falls back to 1.0 when
     * priceSettings is null, the label or key is missing, or the value is not a number. For
     * example, {"video":{"price_coefficient":0.8}} gives 0.8 for "video" and 1.0 for "banner".
     */
    public float priceCoefficientFor(String label) {
        float coefficient = 1.0F;
        try {
            coefficient = (float) priceSettings
                    .getJSONObject(label)
                    .getDouble("price_coefficient");
        } catch (JSONException | NullPointerException e) {
            // 未設定の場合もある
        }
        // A zero or negative coefficient, such as -0.5, is also replaced by 1.0.
        if (coefficient <= 0.0F) {
            // 読み取り失敗時、マイナスが設定されていた場合は 1 を設定
            coefficient = 1.0F;
        }
        return coefficient;
    }

    /**
     * Lists every declared field reflectively, including logger and priceSettings. A null field
     * throws NullPointerException at getClass, because only IllegalAccessException is handled.
     */
    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        Class cls = getClass();
        str.append("Class: " + cls.getCanonicalName() + "\n");

        str.append("Settings:\n");
        Field[] fld = cls.getDeclaredFields();
        // getDeclaredFields lists only fields declared in AdSettings, in whatever order reflection
        // returns them.
        for (Field aFld : fld) {
            try {
                aFld.setAccessible(true);
                // Each value prints through its own toString, so a String array first shows only
                // its type-and-hash form.
                str.append(aFld.getName() + " = " + aFld.get(this) + "\n");
                // Null fields print as null and are skipped here. A String array then gets a
                // second line listing its items, each followed by a comma, so {"a","b"} gives
                // data:[a,b,].
                if (aFld.get(this) != null && aFld.get(this).getClass().getName().equals("[Ljava.lang.String;")) {
                    str.append("data:[");
                    String[] list = (String[]) aFld.get(this);
                    for (String item : list) {
                        str.append(item + ",");
                    }
                    str.append("]\n");
                }
            } catch (IllegalAccessException e) {
                str.append(aFld.getName() + " = access denied\n");
            }
        }

        return str.toString();
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() { return appName; }

    /**
     * Returns the stored array itself, so changes a caller makes to it alter these settings.
     */
    public String[] getBlockedAdvertisers() {
        return blockedAdvertisers;
    }

    public int getPriority() {
        return priority;
    }

    public String[] getBlockedCategories() {
        return blockedCategories;
    }

    public String getAppCategory() {
        return appCategory;
    }

    public float getBidFloor() {
        return bidFloor;
    }

    public int getHeight() {
        return height;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public String getLanguage() {
        return language;
    }

    public AdLogger getLogger() {
        return logger;
    }

    public String getAppDomain() {
        return appDomain;
    }

    public String[] getRtbKeys() {
        return rtbKeys;
    }

    public int getAuctionTimeoutMs() {
        return auctionTimeoutMs;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public int getWidth() {
        return width;
    }
}
