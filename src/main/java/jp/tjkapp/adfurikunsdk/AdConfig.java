/*
 * Fetches an app key's ad settings over HTTP, parses the JSON into an AdInfo with one AdInfoDetail
 * per network, and caches it per key until its expiry time passes. getAdInfo is synchronized, so
 * callers on several threads wait for one another. A cached, unexpired entry is returned without
 * any request.
 */
package jp.tjkapp.adfurikunsdk;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the ad settings of an app key from the ad settings server and keeps them until they
 * expire. The server answers GET getinfo?app_key=KEY with
 * {"format_id", "template", "type_code", "bg_color", "hold", "delay_seconds", "expiry_seconds",
 * "networks": [{"data_type", "data", "params" (object), "adapter", "adapter_name", "id",
 * "network_key", "media_type", "empty_check_off", "empty_check_skip"}]}.
 * Runs on a worker thread: getAdInfo blocks while it asks the server.
 */
class AdConfig {
    private final Context context;
    private final HashMap<String, AdInfo> cache = new HashMap<>();

    AdConfig(Context context) {
        // The application context is kept, so the long-lived cache holds no reference to an
        // activity.
        this.context = context.getApplicationContext();
    }

    /** The settings of appKey, or null when the server has none or cannot be reached. */
    synchronized AdInfo getAdInfo(String appKey) {
        AdInfo info = cache.get(appKey);
        if (info != null && !info.isExpired()) {
            return info;
        }
        AdLogger logger = AdLogger.getInstance(context);
        HashMap<String, String> q = new HashMap<>();
        q.put("app_key", appKey);
        HttpClient.HttpResponse res = HttpClient.get(Constants.GETINFO_URL + "?" + HttpClient.query(q), logger,
                SdkInitializer.getUserAgent(context), false);
        // On any status other than 200, including -1 for a failed request, the cache is left
        // alone. An expired cached entry is then returned as is, or null when there was none.
        if (res.statusCode != HttpURLConnection.HTTP_OK) {
            return info;
        }
        try {
            info = parse(new JSONObject(res.body));
            cache.put(appKey, info);
        } catch (Exception e) {
            logger.logException(Constants.TAG, e);
        }
        return info;
    }

    private static AdInfo parse(JSONObject json) throws Exception {
        AdInfo info = new AdInfo();
        // format_id, networks and each network's data_type are required: a missing one throws and
        // the whole answer is dropped. Every other field has a default.
        info.formatId = json.getInt("format_id");
        info.template = json.optString("template", "");
        info.typeCode = json.optString("type_code", "banner");
        info.bgColorCode = json.optString("bg_color", "");
        info.holdFlag = json.optBoolean("hold", false);
        info.delaySeconds = json.optInt("delay_seconds", (int) (Constants.DEFAULT_DELAY_MILLIS / 1000));
        // Expiry is counted from parse time: with the default 3600 seconds, expiresAt is now plus
        // 3,600,000 ms.
        info.expiresAt = System.currentTimeMillis() + json.optLong("expiry_seconds", 3600) * 1000L;
        JSONArray networks = json.getJSONArray("networks");
        for (int i = 0; i < networks.length(); i++) {
            JSONObject n = networks.getJSONObject(i);
            AdInfoDetail d = new AdInfoDetail();
            d.dataType = n.getInt("data_type");
            d.data = n.optString("data", "");
            JSONObject params = n.optJSONObject("params");
            d.params = params == null ? "{}" : params.toString();
            d.adapterClassName = n.optString("adapter", "");
            d.adapterName = n.optString("adapter_name", d.adapterClassName);
            d.id = n.optString("id", "");
            d.adNetworkKey = n.optString("network_key", d.id);
            d.mediaType = n.optInt("media_type", 0);
            d.emptyCheckOff = n.optInt("empty_check_off", 0);
            d.emptyCheckSkip = n.optInt("empty_check_skip", 0);
            info.details.add(d);
        }
        return info;
    }
}
