package jp.tjkapp.adfurikunsdk;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Arrays and the JSON object are stored by reference, not copied, and getters hand back the same
 * instances.
 */
class AdSettings {
    private String placementKey;
    private String className;
    private float price;
    private int timeoutSeconds;
    private int refreshInterval;

    private String title;
    private String[] trackingUrls;
    private String[] iconUrls;

    private int priority;
    private String appId;
    private String label;
    private String sdkVersion;
    private String landingPage;
    private String adUnitId;
    private String htmlTemplate;
    private int maxImpressions;
    private String description;
    private String[] imageUrls;

    private JSONObject priceSettings;
    private AdLogger adUtils;

    public AdSettings(
            String placementKey,
            String className,
            float price,
            int timeoutSeconds,
            int refreshInterval,
            String title,
            String[] trackingUrls,
            String[] iconUrls,
            int priority,
            String appId,
            String label,
            String sdkVersion,
            String landingPage,
            String adUnitId,
            String htmlTemplate,
            int maxImpressions,
            String description,
            String[] imageUrls,
            JSONObject priceSettings,
            AdLogger adUtils
    ) {
        this.placementKey = placementKey;
        this.className = className;
        this.price = price;
        this.timeoutSeconds = timeoutSeconds;
        this.refreshInterval = refreshInterval;
        this.title = title;
        this.trackingUrls = trackingUrls;
        this.iconUrls = iconUrls;
        this.priority = priority;
        this.appId = appId;
        this.label = label;
        this.sdkVersion = sdkVersion;
        this.landingPage = landingPage;
        this.adUnitId = adUnitId;
        this.htmlTemplate = htmlTemplate;
        this.maxImpressions = maxImpressions;
        this.description = description;
        this.imageUrls = imageUrls;
        this.priceSettings = priceSettings;
        this.adUtils = adUtils;
    }

    /**
     * Reads priceSettings[label].price_coefficient. A missing label or key, or a non-numeric
     * value, leaves 1.0, and zero or negative values also become 1.0. For example 0.8 gives 0.8,
     * while -2 or absent gives 1.0. priceSettings must be non-null, since a NullPointerException
     * is not caught.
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
        if (coefficient <= 0.0F) {
            // 読み取り失敗時、マイナスが設定されていた場合は 1 を設定
            coefficient = 1.0F;
        }
        return coefficient;
    }

    /**
     * Lists every declared field reflectively, including adUtils and priceSettings. A null field
     * throws NullPointerException at getClass, because only IllegalAccessException is handled.
     */
    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        Class cls = getClass();
        str.append("Class: " + cls.getCanonicalName() + "\n");

        str.append("Settings:\n");
        Field[] fld = cls.getDeclaredFields();
        for (Field aFld : fld) {
            try {
                aFld.setAccessible(true);
                str.append(aFld.getName() + " = " + aFld.get(this) + "\n");
                // "[Ljava.lang.String;" is the JVM name for String[]. Its field line shows only
                // the array identity, so items are appended as "data:[a,b,]" with a trailing
                // comma.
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

    public String getClassName() {
        return className;
    }

    public String getAdUnitId() { return adUnitId; }

    /**
     * Returns the stored array itself, so changes made by the caller show up here.
     */
    public String[] getTrackingUrls() {
        return trackingUrls;
    }

    public int getPriority() {
        return priority;
    }

    public String[] getIconUrls() {
        return iconUrls;
    }

    public String getTitle() {
        return title;
    }

    public float getPrice() {
        return price;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public String getLabel() {
        return label;
    }

    public String getAppId() {
        return appId;
    }

    public String getDescription() {
        return description;
    }

    public AdLogger getAdUtils() {
        return adUtils;
    }

    public String getLandingPage() {
        return landingPage;
    }

    public String[] getImageUrls() {
        return imageUrls;
    }

    public int getMaxImpressions() {
        return maxImpressions;
    }

    public String getHtmlTemplate() {
        return htmlTemplate;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }
}
