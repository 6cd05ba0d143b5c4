/*
 * Builds a bid request for a second network, posts it and turns the winning bid into an HTML image
 * banner inside an AdRequestParams. fetch runs buildRequestJson, then HttpClient.post, then
 * parseResponse, and maps the HTTP status and parse result onto error codes in a BidResponse.
 * Blocked categories are written through splitBcatEntry as prefix/number pairs under a
 * "restrictions" object. Invalid entries there become warnings in the same holder that later
 * carries the error. The callback always receives the holder with the ads object, whether or not a
 * bid was read.
 */
package jp.tjkapp.adfurikunsdk;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SocdmBidAdapter implements AdFetcher {
    private final String endpointUrl;

    private static final String TAG = "z";

    public SocdmBidAdapter() {
        // The endpoint is fixed at construction from the test-mode flag.
        this.endpointUrl = HttpClient.isTestMode()?"https://tg.test.socdm.com/rtb/bid?id=YOUR_SOCDM_TEST_ID&posall=RTB&proto=adfuri":"https://adfuri.socdm.com/rtb/bid?id=YOUR_SOCDM_ID&posall=RTB&proto=adfuri";
    }

    private String buildRequestJson(AdSettings settings, BidResponse holder) throws JSONException {
        JSONObject obj = new JSONObject();

        obj.put("id", settings.getRequestId());
        obj.put("at", 2); // 0=初期設定 1=最高額 2=2番目の額
        // Unlike a fixed value, the auction timeout comes from the settings on each request.
        obj.put("tmax", settings.getAuctionTimeoutMs()); // オークション最大許容時間(msec)


        JSONArray imps = new JSONArray();
        obj.put("imp", imps);
        JSONObject imp = new JSONObject();
        imps.put(imp);
        {
            imp.put("impid", settings.getRequestId());
            imp.put("h", settings.getHeight());
            imp.put("w", settings.getWidth());
            imp.put("pos", 1);
        }

        JSONObject app = new JSONObject();
        obj.put("app", app);
        {
            app.put("aid", settings.getAppId());
            app.put("name", settings.getAppName());
            JSONArray cats = new JSONArray();
            app.put("cat", cats);
            cats.put(settings.getAppCategory());
            app.put("domain", settings.getAppDomain());
        }
        JSONObject device = new JSONObject();
        obj.put("device", device);
        {
            device.put("ip", settings.getDeviceIp());
            device.put("ua", settings.getUserAgent());
            device.put("language", settings.getLanguage());
            device.put ("ifa", settings.getAdvertisingId());
        }
        JSONObject restrictions = new JSONObject();
        // The restrictions object is always sent, and it is empty when there are no blocked
        // categories or advertisers.
        obj.put("restrictions", restrictions);
        {
            String[] blockedCategories = settings.getBlockedCategories();
            if ((blockedCategories != null) && (settings.getBlockedCategories().length > 0)) {
                JSONArray ary = new JSONArray();
                for (String id : settings.getBlockedCategories()) {
                    // splitBcatEntry returns {"", ""} for anything invalid, so an empty first
                    // element marks the entry to reject.
                    String[] obj_param = splitBcatEntry(id);

                    if (!TextUtils.isEmpty(obj_param[0])) {
                        JSONObject ccat = new JSONObject();
                        // Each accepted entry becomes a one-key object, so "SO12" is sent as
                        // {"so":"12"} and "IAB3" as {"iab":"3"}.
                        ccat.put(obj_param[0], obj_param[1]);
                        ary.put(ccat);
                    } else {
                        holder.setException(new RtbWarning("IllegalArgument bcat:" + id));
                    }
                }
                restrictions.put("bcat", ary);
            }

            String[] blockedAdvertisers = settings.getBlockedAdvertisers();
            if ((blockedAdvertisers != null) && (blockedAdvertisers.length > 0)) {
                JSONArray ary = new JSONArray();
                for (String domain: blockedAdvertisers) {
                    if (!TextUtils.isEmpty(domain)) {
                        JSONObject d = new JSONObject();
                        d.put("domain", domain);
                        ary.put(d);
                    }
                }
                restrictions.put("badv", ary);
            }
        }

        return obj.toString();
    }

    /**
     * Splits an entry into a lowercase prefix and its digits, for example "IAB25" into {"iab",
     * "25"}. It accepts only "IAB" or "SO" followed by one or more digits. An empty input, another
     * prefix or a non-digit suffix returns {"", ""}.
     */
    private String[] splitBcatEntry(final String value) {
        String[] obj_param = {"",""};

        if (!TextUtils.isEmpty(value)) {
            String baseStr = null;
            if (value.startsWith("IAB")) {
                baseStr = "IAB";
            } else if (value.startsWith("SO")){
                baseStr = "SO";
            }
            if (baseStr != null) {
                String reStr = value.substring(baseStr.length());

                if ((reStr.length() > 0) && TextUtils.isDigitsOnly(reStr)) {
                    obj_param[0] = baseStr.toLowerCase(Locale.ENGLISH);
                    obj_param[1] = reStr;
                }
            }
        }

        return obj_param;
    }

    private void parseResponse(AdRequestParams ads, final String res, AdSettings settings)
            throws JSONException {
        JSONObject json = new JSONObject(res);
        JSONArray seatBids = json.getJSONArray("seatbid");
        // A missing or empty seatbid array leaves ads untouched, which fetch reports as -4.
        if ((seatBids != null) && (seatBids.length() > 0)) {
            JSONObject seatBid = seatBids.getJSONObject(0);
            if (seatBid != null) {
                JSONArray bids = seatBid.getJSONArray("bid");
                JSONObject bid = bids.getJSONObject(0);
                if (bid != null) {
                    String price = bid.getString("price");
                    String impurl = bid.getString("impurl");
                    String htmlUrl = bid.getString("clickurl");
                    String imgurl = bid.getString("imgurl");

                    // When the price is empty nothing is stored, so adMarkup stays empty and fetch
                    // reports -4.
                    if (!TextUtils.isEmpty(price)) {
                        // 優先度 9 のときはスタイル指定なしで画像を幅いっぱいに表示
                        String viewPortContext = (settings.getPriority() != 9)?(
                                "<html><head><base target=\"_blank\">" +
                                        "<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />" +
                                        "<style>img{width:320px;height: auto;}@media screen and (min-width: 640px) and (orientation: portrait){img{width:640px;height:auto;}}@media screen and (min-width:768px) and (orientation:landscape){img{width:640px;height: auto;}}</style>" +
                                        "</head><body style='text-align:center;padding:0;margin:0;overflow:hidden;'>"):
                        ("<html><head><base target=\"_blank\">" +
                                "<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />" +
                                "</head><body style='text-align:center;padding:0;margin:0;overflow:hidden;'>");

                        String endSet = "</body></html>";

                        // The click URL and image URL are HTML-encoded before being placed in
                        // attributes, so a quote or ampersand in them cannot end the attribute
                        // early. Priority 9 adds width 100% to fill the width.
                        htmlUrl = viewPortContext + "<div style=\"text-align:center;\">" +
                                "<a href=\"" + TextUtils.htmlEncode(htmlUrl) + "\"><img src=\"" + TextUtils.htmlEncode(imgurl) + "\"" + ((settings.getPriority() == 9)?" width=\"100%\"":"") + "></a></div>" + endSet;

                        // For example, a coefficient of 1.2 and a price of "50" give an eCPM of
                        // 60.0.
                        double ecpm = settings.priceCoefficientFor("7000") * Double.parseDouble(price);
                        BidFactory bidFactory = new BidFactory();
                        ads.price = bidFactory.createBid(ecpm);
                        ads.url = impurl;
                        ads.adMarkup = htmlUrl;
                        ads.networkKey = "7000";
                        // The winning-price placeholder is stored so it can be substituted later
                        // into URLs that contain it.
                        ads.priceMacro = "${SSP_WINNING_PRICE}";
                        ads.price.getPrice();
                    }
                }
            }
        }
    }

    @Override
    public void fetch(AdSettings settings, BidCallback callback) {
        BidResponse holder = new RtbResultHolder();
        AdRequestParams ads = new AdRequestParams();

        try {
            String json = buildRequestJson(settings, holder);

            HttpClient.HttpResponse response =
                    HttpClient.post(this.endpointUrl, settings.getLogger(), settings.getUserAgent(), json, null, settings.getDeviceIp(), false);
            int status = response.statusCode;
            if (status == HttpURLConnection.HTTP_OK) {
                if (!TextUtils.isEmpty(response.body)) {
                    parseResponse(ads, response.body.trim(), settings);
                    // Here an OK reply that yields no markup is treated like 204 and gets -4,
                    // while an empty body still gets -7.
                    if (TextUtils.isEmpty(ads.adMarkup)) {
                        holder.setError(new ValueHolder(-4));
                    }
                } else {
                    holder.setError(new ValueHolder(-7));
                }
            } else if (status == HttpURLConnection.HTTP_NO_CONTENT) {
                holder.setError(new ValueHolder(-4));
            } else {
                holder.setError(new ValueHolder(-7));
                holder.setException(RtbWarning.createWarning(
                        "7000", response.statusCode, response.body));
            }
        } catch (Exception e) {
            // Parse failures, network failures and missing JSON keys all end here and get -7. The
            // holder is still delivered below.
            settings.getLogger().logErrorWithException(TAG, e.getMessage(), e);
            holder.setError(new ValueHolder(-7));
        }
        holder.setResult(ads);
        callback.onBidResponse(holder);
    }
}
