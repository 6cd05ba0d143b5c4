/*
 * Sends one OpenRTB-style bid request for a single 320x50 banner to a fixed endpoint and turns the
 * reply into a BidResponse. fetch builds the JSON body with buildRequestJson and posts it through
 * HttpClient. On a 200 reply, parseResponse fills an AdRequestParams with the scaled price and the
 * ad markup wrapped in an HTML page. Rejected blocked categories and unexpected statuses are
 * recorded as warnings on the same RtbResultHolder. The callback is called once, at the end of
 * fetch.
 */
package jp.tjkapp.adfurikunsdk;

import android.text.TextUtils;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BypassBidder implements AdFetcher {

    private final static String TAG = "w";
    /**
     * Fixed endpoint used for every request this bidder makes.
     */
    private final String bidUrl;

    public BypassBidder() {
        HttpClient.isStaging();
        bidUrl = "https://f.bid.bypass.jp/bid-adf";
    }

    /**
     * A 200 response with a body gives a result. An empty body, a missing adMarkup, another status
     * or any exception gives error -7. A 204 (no content) gives -4. Other statuses also record a
     * warning with the status and body. setResult runs in every case, even with empty params.
     */
    @Override
    public void fetch(AdSettings setting, BidCallback callback) {
        // Created before the try, so warnings from request building and the error from any
        // exception land on the object the callback receives.
        BidResponse bidResponse = new RtbResultHolder();
        AdRequestParams params = new AdRequestParams();
        try {
            // May already add warnings to bidResponse for rejected bcat entries before anything is
            // sent.
            String jsonObject = buildRequestJson(setting, bidResponse);
            HttpClient.HttpResponse result = HttpClient.post(bidUrl, setting.getLogger(), setting.getUserAgent(), jsonObject, null, setting.getDeviceIp(), false);
            if (result.statusCode == HttpURLConnection.HTTP_OK) {
                if (!TextUtils.isEmpty(result.body)) {
                    parseResponse(params, result.body.trim(), setting);
                    if (TextUtils.isEmpty(params.adMarkup)) {
                        bidResponse.setError(new ValueHolder(-7));
                    }
                } else {
                    bidResponse.setError(new ValueHolder(-7));
                }
            } else if (result.statusCode == HttpURLConnection.HTTP_NO_CONTENT) {
                bidResponse.setError(new ValueHolder(-4));
            } else {
                bidResponse.setError(new ValueHolder(-7));
                bidResponse.setException(RtbWarning.createWarning("7003", result.statusCode, result.body));
            }

        } catch (Exception e) {
            // Any failure, including a JSON parse error or an unparsable price, is logged and
            // mapped to -7.
            setting.getLogger().logErrorWithException(TAG, e.getMessage(), e);
            bidResponse.setError(new ValueHolder(-7));
        }
        bidResponse.setResult(params);
        callback.onBidResponse(bidResponse);
    }

    private String buildRequestJson(AdSettings setting, BidResponse bidResponse) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", setting.getRequestId());
        // Uses OpenRTB auction type 2 (second price), and tmax carries the auction timeout in
        // milliseconds.
        json.put("at", 2);
        json.put("tmax", setting.getAuctionTimeoutMs());
        // bcat and badv are sent only when their arrays are non-empty. If every category fails
        // validation, an empty bcat array is still sent, with one warning per rejected entry.
        if (setting.getBlockedCategories() != null && setting.getBlockedCategories().length > 0) {
            JSONArray bcatArray = new JSONArray();
            for (String bcat : setting.getBlockedCategories()) {
                if (isValidIabCategory(bcat)) {
                    bcatArray.put(bcat);
                } else {
                    bidResponse.setException(new RtbWarning("IllegalArgument bcat:" + bcat));
                }
            }
            json.put("bcat", bcatArray);
        }
        if (setting.getBlockedAdvertisers() != null && setting.getBlockedAdvertisers().length > 0) {
            JSONArray badvArray = new JSONArray();
            for (String badv : setting.getBlockedAdvertisers()) {
                badvArray.put(badv);
            }
            json.put("badv", badvArray);
        }

        // Exactly one impression is sent, with id 1, not interstitial, and tagged with the app id.
        JSONArray impArray = new JSONArray();
        json.put("imp", impArray);
        JSONObject imp = new JSONObject();
        impArray.put(imp);
        imp.put("id", "1");
        imp.put("instl", 0);
        imp.put("tagid", setting.getAppId());

        JSONObject banner = new JSONObject();
        imp.put("banner", banner);
        // The banner size is always 320x50, whatever the settings hold.
        banner.put("w", 320);
        banner.put("h", 50);
        banner.put("id", setting.getAppId());
        banner.put("pos", 1);

        JSONObject app = new JSONObject();
        json.put("app", app);
        app.put("id", setting.getAppId());
        JSONArray catArray = new JSONArray();
        app.put("cat", catArray);
        catArray.put(setting.getAppCategory());
        app.put("domain", setting.getAppDomain());
        JSONObject os = new JSONObject();
        // The device object is held in a variable named os. dnt 0 tells the bidder that
        // do-not-track is off.
        json.put("device", os);
        os.put("dnt", 0);
        os.put("ua", setting.getUserAgent());
        os.put("ip", setting.getDeviceIp());
        os.put("os", "Android");
        JSONObject user = new JSONObject();
        json.put("user", user);
        user.put("id", setting.getAdvertisingId());
        return json.toString();
    }

    private void parseResponse(AdRequestParams params, String json, AdSettings setting) throws JSONException {
        JSONObject jobj = new JSONObject(json);
        // Only the first seatbid and its first bid are read. A missing key or an empty array
        // throws JSONException, which fetch turns into error -7.
        JSONArray seatbid = jobj.getJSONArray("seatbid");
        jobj = seatbid.getJSONObject(0);
        if (jobj != null) {
            JSONArray bid = jobj.getJSONArray("bid");
            jobj = bid.getJSONObject(0);
            if (jobj != null) {
                String price = jobj.getString("price");
                String adm = jobj.getString("adm");
                // The price string is multiplied by the coefficient for key 7003. For example, a
                // price of "2.5" with a coefficient of 0.8 gives a bid of 2.0.
                params.price = new BidFactory().createBid(setting.priceCoefficientFor("7003") * Double.parseDouble(price));
                params.url = "";
                // The markup is embedded in a full HTML page with a _blank base target, centred
                // images sized by media query, and no margins or scrolling.
                params.adMarkup = "<html><head><base target=\"_blank\"><meta http-equiv='Content-Type' content='text/html; charset=utf-8' /><style>img{width:320px;height: auto;}@media screen and (min-width: 640px) and orientation: portrait){img{width:640px;height:auto;}}@media screen and (min-width:768px) and (orientation:landscape){img{width:640px;height: auto;}}</style></head><body style='text-align:center;padding:0;margin:0;overflow:hidden;'>"
                        + adm
                        + "</body></html>";
                params.networkKey = "7003";
                params.price.getPrice();
            }
        }
    }

    /**
     * Accepts only "IAB" followed by one or more digits. IAB1 and IAB25 pass; IAB, IAB1-2, iab3,
     * empty and null fail.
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
