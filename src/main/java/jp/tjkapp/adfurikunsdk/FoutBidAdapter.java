/*
 * Builds a JSON bid request from AdSettings, posts it to a fixed endpoint and turns the first bid
 * of the reply into an AdRequestParams carrying a price, an impression URL and a full HTML page
 * wrapping the returned markup. fetch drives the whole path: buildRequestJson, then
 * HttpClient.post, then parseResponse, with the HTTP status deciding which error code lands in the
 * BidResponse. The same holder gathers warnings raised while building the request and the final
 * error, so one call can report both. The callback always receives the holder with the ads object
 * attached, even when nothing was filled in.
 */
package jp.tjkapp.adfurikunsdk;

import android.text.TextUtils;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FoutBidAdapter implements AdFetcher {
    /**
     * Chosen once in the constructor, so changing test mode later does not affect an instance that
     * already exists.
     */
    private final String endpointUrl;

    private static final String TAG = "y";

    public FoutBidAdapter() {
        this.endpointUrl = HttpClient.isTestMode()?"https://bid-adfurikun.fout.jp/?xid=YOUR_FOUT_XID-test":"https://bid-adfurikun.fout.jp/?xid=YOUR_FOUT_XID";
    }

    /**
     * Entries in the blocked category list that fail isValidBcat are left out of the request, and
     * each one adds a warning to the holder, but the request is still built. For example, {"IAB1",
     * "X9"} sends ["IAB1"] and records a warning for "X9".
     */
    private String buildRequestJson(AdSettings settings, BidResponse holder) throws JSONException {
        JSONObject obj = new JSONObject();

        obj.put("id", settings.getRequestId());
        obj.put("at", 2); // 0=初期設定 1=最高額 2=2番目の額
        obj.put("tmax", 200); // オークション最大許容時間(msec)

        // ブロックするIABカテゴリーID リスト
        String[] blockedCategories = settings.getBlockedCategories();
        // A null or empty list leaves the "bcat" key out entirely rather than sending an empty
        // array.
        if ((blockedCategories != null) && (settings.getBlockedCategories().length > 0)) {
            JSONArray ary = new JSONArray();
            for (String id: settings.getBlockedCategories()) {
                if (isValidBcat(id)) {
                    ary.put(id);
                } else {
                    holder.setException(new RtbWarning("IllegalArgument bcat:" + id));
                }
            }
            obj.put("bcat", ary);
        }
        // ブロックする広告主ドメイン リスト
        String[] blockedAdvertisers = settings.getBlockedAdvertisers();
        if ((blockedAdvertisers != null) && (blockedAdvertisers.length > 0)) {
            JSONArray ary = new JSONArray();
            for (String domain: settings.getBlockedAdvertisers()) {
                // Blank or null domains are dropped without a warning, so "badv" can still be sent
                // as an empty array if every entry is blank.
                if (!TextUtils.isEmpty(domain)) {
                    JSONObject d = new JSONObject();
                    d.put("domain", domain);
                    ary.put(d);
                }
            }
            obj.put("badv", ary);
        }

        // 広告枠 リスト
        JSONArray imps = new JSONArray();
        obj.put("imp", imps);
        // Exactly one impression is sent, and its id reuses the request id.
        JSONObject imp = new JSONObject();
        imps.put(imp);
        {
            imp.put("id", settings.getRequestId());
            JSONObject json = new JSONObject();
            imp.put("banner", json);
            json.put("w", settings.getWidth());
            json.put("h", settings.getHeight());
            json.put("pos", 1); // AdPositionType.ABOVE_THE_FOLD

            // 入札単価の下限
            if (settings.getBidFloor() > 0) {
                imp.put("bidfloor", String.valueOf(settings.getBidFloor()));
                imp.put("bidfloorcur", "JPY");
            }
        }

        // アプリ
        JSONObject app = new JSONObject();
        obj.put("app", app);
        {
            app.put("id", settings.getAppId());
            app.put("name", settings.getAppName());
            app.put("bundle", settings.getAppDomain());

            JSONArray cats = new JSONArray();
            app.put("cat", cats);
            cats.put(settings.getAppCategory());

        }

        // デバイス
        JSONObject device = new JSONObject();
        obj.put("device", device);
        {
            device.put("ip", settings.getDeviceIp());
            device.put("ua", settings.getUserAgent());

            device.put("ifa", settings.getAdvertisingId());
            device.put("language", settings.getLanguage());

            device.put("os", "Android");

        }

        return obj.toString();
    }

    /**
     * Reads only the first seatbid and the first bid inside it. A missing key or an empty array
     * throws JSONException, which fetch catches and reports as error -7.
     */
    private void parseResponse(AdRequestParams ads, final String res, AdSettings settings)
            throws JSONException {
        JSONObject json = new JSONObject(res);
        JSONArray seatBids = json.getJSONArray("seatbid");
        JSONObject seatBid = seatBids.getJSONObject(0);
        if (seatBid != null) {
            JSONArray bids = seatBid.getJSONArray("bid");
            JSONObject bid = bids.getJSONObject(0);
            if (bid != null) {
                String price = bid.getString("price");
                String impurl = bid.getString("iurl");
                String htmlUrl = bid.getString("adm");

                // The eCPM is the network's coefficient times the bid price, so a coefficient of
                // 0.8 and a price of "150" give 120.0.
                double ecpm = settings.priceCoefficientFor("7001") * Double.parseDouble(price);
                BidFactory bidFactory = new BidFactory();
                ads.price = bidFactory.createBid(ecpm);
                ads.url = impurl;

                // The adm value is inserted into the body unchanged and followed by a script that
                // queues the advertising id. This makes adMarkup non-empty whenever a bid was
                // read.
                ads.adMarkup = "<html><head><base target=\"_blank\"><meta http-equiv='Content-Type' content='text/html; charset=utf-8' /><style>img{width:320px;height: auto;}@media screen and (min-width: 640px) and (orientation: portrait){img{width:640px;height:auto;}}@media screen and (min-width:768px) and (orientation:landscape){img{width:640px;height: auto;}}</style></head><body style='text-align:center;padding:0;margin:0;overflow:hidden;'>" + htmlUrl + "<script type=\"text/javascript\"> var _fout_queue = _fout_queue || {}; if (_fout_queue.device_id_sync === void 0) _fout_queue.device_id_sync = {}; if (_fout_queue.device_id_sync.queue === void 0) _fout_queue.device_id_sync.queue = []; _fout_queue.device_id_sync.queue.push({'src': 'YOUR_FOUT_SRC','device_id': '" + settings.getAdvertisingId() + "'});(function() { var el = document.createElement('script'); el.type = 'text/javascript'; el.async = true; el.src = (('https:' == document.location.protocol) ? 'https://' : 'http://') + 'js.fout.jp/device_id_sync.js'; var s = document.getElementsByTagName('script')[0]; s.parentNode.insertBefore(el, s);})();</script>" + "</body></html>";
                ads.networkKey = "7001";
                ads.price.getPrice();
            }
        }
    }

    /**
     * Accepts only "IAB" followed by one or more digits. "IAB12" passes, while "IAB", "IAB1-2" and
     * "iab3" fail.
     */
    private boolean isValidBcat(String value) {
        if (!TextUtils.isEmpty(value)) {
            String baseStr = null;
            if (value.startsWith("IAB")) {
                baseStr = "IAB";
            }
            if (baseStr != null) {
                String reStr = value.substring(baseStr.length());
                if ((reStr.length() > 0) && TextUtils.isDigitsOnly(reStr)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Outcomes are as follows. A 200 response with a body is parsed, and empty markup after
     * parsing gives -7. A 200 response with an empty body gives -7, and 204 gives -4. Any other
     * status gives -7 plus a warning carrying the status and body. Any exception is logged and
     * gives -7. In every case setResult and the callback run exactly once, after the try block.
     */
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
                    // Surrounding whitespace is trimmed so the JSON parser sees only the object.
                    parseResponse(ads, response.body.trim(), settings);
                    if (TextUtils.isEmpty(ads.adMarkup)) {
                        holder.setError(new ValueHolder(-7));
                    }
                } else {
                    holder.setError(new ValueHolder(-7));
                }
            } else if (status == HttpURLConnection.HTTP_NO_CONTENT) {
                holder.setError(new ValueHolder(-4));
            } else {
                holder.setError(new ValueHolder(-7));
                holder.setException(RtbWarning.createWarning(
                        "7001", response.statusCode, response.body));
            }
        } catch (Exception e) {
            settings.getLogger().logErrorWithException(TAG, e.getMessage(), e);
            holder.setError(new ValueHolder(-7));
        }
        holder.setResult(ads);
        callback.onBidResponse(holder);
    }
}
