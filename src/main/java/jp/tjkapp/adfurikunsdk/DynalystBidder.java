/*
 * Requests one banner bid from a staging or production endpoint chosen at construction and returns
 * the parsed result through the callback. fetch follows the same path as BypassBidder:
 * buildRequestJson, an HttpClient post, parseResponse on a 200 body, with error codes set on an
 * RtbResultHolder, then setResult and the callback. The request differs in taking its size,
 * interstitial flag and language from the settings. The reply differs in stripping a click-URL
 * macro from the markup and being priced under key 7002.
 */
package jp.tjkapp.adfurikunsdk;

import android.text.TextUtils;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DynalystBidder implements AdFetcher {

    /**
     * Chosen once in the constructor from HttpClient.isStaging. A later change of staging mode
     * does not affect an existing instance.
     */
    private final String bidUrl;
    private final static String TAG = "x";

    public DynalystBidder() {
        bidUrl = HttpClient.isStaging() ? "https://bid01-e.stg.dynalyst.jp/adfurikun/test"
                : "https://bid01-e.dynalyst.jp/adfurikun";
    }

    @Override
    public void fetch(AdSettings setting, BidCallback callback) {
        // Created before the try, so request-building warnings and the exception error both reach
        // the callback's object.
        BidResponse bidResponse = new RtbResultHolder();
        AdRequestParams params = new AdRequestParams();
        try {
            String jsonObject = buildRequestJson(setting, bidResponse);
            HttpClient.HttpResponse result = HttpClient.post(bidUrl, setting.getLogger(), setting.getUserAgent(), jsonObject, null, setting.getDeviceIp(), false);

            if (result.statusCode == HttpURLConnection.HTTP_OK) {
                if (!TextUtils.isEmpty(result.body)) {
                    parseResponse(params, result.body.trim(), setting);
                    if (TextUtils.isEmpty(params.adMarkup)) {
                        // A 200 reply whose parsed markup is empty counts as -7, yet the params
                        // are still handed over by setResult.
                        bidResponse.setError(new ValueHolder(-7));
                    }
                } else {
                    bidResponse.setError(new ValueHolder(-7));
                }
            } else if (result.statusCode == HttpURLConnection.HTTP_NO_CONTENT) {
                bidResponse.setError(new ValueHolder(-4));
            } else {
                bidResponse.setError(new ValueHolder(-7));
                // Only this branch records the HTTP status and body as a warning under key 7002. A
                // 204 sets -4 with no warning.
                bidResponse.setException(RtbWarning.createWarning("7002", result.statusCode, result.body));
            }
        } catch (Exception e) {
            // Parse failures, missing keys or a non-numeric price land here as -7. params may then
            // hold nothing.
            setting.getLogger().logErrorWithException(TAG, e.getMessage(), e);
            bidResponse.setError(new ValueHolder(-7));
        }
        bidResponse.setResult(params);
        callback.onBidResponse(bidResponse);
    }

    private String buildRequestJson(AdSettings config, BidResponse bidResponse) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", config.getRequestId());
        json.put("at", 2);
        json.put("tmax", config.getAuctionTimeoutMs());
        JSONArray impArray = new JSONArray();
        json.put("imp", impArray);
        JSONObject imp = new JSONObject();
        impArray.put(imp);
        // Unlike BypassBidder, the impression id repeats the request id rather than using 1.
        imp.put("id", config.getRequestId());
        // Priority 9 sends instl 1 (interstitial); any other priority sends 0.
        imp.put("instl", config.getPriority() == 9 ? 1 : 0);
        JSONObject banner = new JSONObject();
        imp.put("banner", banner);
        // Height and width come from getHeight and getWidth, rather than the
        // fixed 320x50 used by BypassBidder.
        banner.put("h", config.getHeight());
        banner.put("w", config.getWidth());
        banner.put("id", config.getAppId());
        banner.put("pos", 1);
        JSONObject app = new JSONObject();
        json.put("app", app);
        app.put("id", config.getAppId());
        JSONArray catArray = new JSONArray();
        app.put("cat", catArray);
        catArray.put(config.getAppCategory());
        // The app domain is sent as bundle here, where BypassBidder sends it as domain.
        app.put("bundle", config.getAppDomain());
        JSONObject os = new JSONObject();
        json.put("device", os);
        os.put("dnt", 0);
        os.put("language", config.getLanguage());
        // This token must not occur anywhere else in the request, because replace swaps every
        // occurrence for the real user agent.
        os.put("ua", "DYNALYST_NON_ESCAPE_USERAGENT");
        os.put("ip", config.getDeviceIp());
        os.put("os", "Android");
        JSONObject user = new JSONObject();
        json.put("user", user);
        user.put("id", config.getAdvertisingId());
        // bcat is added only for a non-empty list. Each entry failing isValidIabCategory is
        // dropped and adds one warning.
        if (config.getBlockedCategories() != null && config.getBlockedCategories().length > 0) {
            JSONArray bcatArray = new JSONArray();
            for (String bcat : config.getBlockedCategories()) {
                if (isValidIabCategory(bcat)) {
                    bcatArray.put(bcat);
                } else {
                    bidResponse.setException(new RtbWarning("IllegalArgument bcat:" + bcat));
                }
            }
            json.put("bcat", bcatArray);
        }
        if (config.getBlockedAdvertisers() != null && config.getBlockedAdvertisers().length > 0) {
            JSONArray badvArray = new JSONArray();
            for (String badv : config.getBlockedAdvertisers()) {
                badvArray.put(badv);
            }
            json.put("badv", badvArray);
        }
        String jsonObject = json.toString();
        // the user agent is inserted after serialization so it is not escaped
        jsonObject = jsonObject.replace("DYNALYST_NON_ESCAPE_USERAGENT", config.getUserAgent());
        return jsonObject;
    }

    private void parseResponse(AdRequestParams params, String json, AdSettings config) throws JSONException {
        JSONObject jobj = new JSONObject(json);
        JSONArray seatbid = jobj.getJSONArray("seatbid");
        // Only the first seatbid and its first bid are used. An empty array throws, and fetch maps
        // that to -7.
        jobj = seatbid.getJSONObject(0);
        if (jobj != null) {
            JSONArray bid = jobj.getJSONArray("bid");
            jobj = bid.getJSONObject(0);
            if (jobj != null) {
                String price = jobj.getString("price");
                String adm = jobj.getString("adm");
                // The ${SSP_CLICK_URL} macro is removed, not filled in, and replace removes every
                // occurrence.
                if (!TextUtils.isEmpty(adm)) {
                    adm = adm.replace("${SSP_CLICK_URL}", "");
                }
                // The price string times the coefficient for key 7002 becomes the bid. For
                // example, "1.2" with a coefficient of 0.5 gives 0.6.
                params.price = new BidFactory().createBid(config.priceCoefficientFor("7002") * Double.parseDouble(price));
                params.url = "";
                params.adMarkup = "<html><head><base target=\"_blank\"><meta http-equiv='Content-Type' content='text/html; charset=utf-8' /><style>img{width:320px;height: auto;}@media screen and (min-width: 640px) and orientation: portrait){img{width:640px;height:auto;}}@media screen and (min-width:768px) and (orientation:landscape){img{width:640px;height: auto;}}</style></head><body style='text-align:center;padding:0;margin:0;overflow:hidden;'>"
                        + adm
                        + "</body></html>";
                params.networkKey = "7002";
                params.price.getPrice();
            }
        }
    }

    /**
     * Passes only "IAB" plus one or more digits. IAB12 passes; IAB, IAB12-3 and lowercase iab12
     * fail.
     */
    private boolean isValidIabCategory(String category) {
        if (!TextUtils.isEmpty(category)) {
            String iab = null;
            if (category.startsWith("IAB")) {
                iab = "IAB";
            }
            if (iab != null) {
                String value = category.substring(iab.length());
                if (value.length() > 0 && TextUtils.isDigitsOnly(value)) {
                    return true;
                }
            }
        }
        return false;
    }
}
