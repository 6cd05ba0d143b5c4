/*
 * Stand-in for the ad servers the SDK talks to, which cannot be had here: the ad settings server
 * (getinfo), the ad networks Yahoo (API_YDN), GMO SSP (API_GMOSSP), ValueCommerce (API_ADPRESSO)
 * and Gunosy (API_GUNOSY) with its beacons, the RTB bidders Socdm, Fout, Dynalyst and Bypass, and
 * the report server. One HTTP server on 127.0.0.1. Set jp.tjkapp.adfurikunsdk.HttpClient.serverOverride
 * (or -Dadfurikun.server) to url(): each request then arrives here with its real host as the first
 * path segment, and is answered from what this server stores, in the format its parser reads.
 */
package jp.tjkapp.adfurikunsdk.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdServersStandIn {
    public static final String SETTINGS = "settings.adfurikun.invalid";
    public static final String REPORT = "report.adfurikun.invalid";

    private final HttpServer server;
    private final Map<String, String> settings = new HashMap<>();
    private final Map<String, List<JSONObject>> inventory = new HashMap<>();
    private final Map<String, Integer> served = new HashMap<>();
    private final Map<String, JSONObject> campaigns = new HashMap<>();
    private final List<String> received = new ArrayList<>();

    public AdServersStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The ad settings server keeps the settings JSON of an app key (format: see AdConfig). */
    public synchronized void putSettings(String appKey, String json) throws Exception {
        new JSONObject(json);
        settings.put(appKey, json);
    }

    /**
     * An ad network keeps ads per ad space; network is "ydn" ({"html"}), "gmossp" ({clickUrl,
     * imageUrl, title, description, impressionUrl}), "adpresso" ({title, desc, img, url, imp_url})
     * or "gunosy" ({small_image, title, content, url}; space "media_id/frame_id"). Served in turn.
     */
    public synchronized void addAd(String network, String space, JSONObject ad) {
        inventory.computeIfAbsent(network + "|" + space, k -> new ArrayList<>()).add(ad);
    }

    /**
     * A bidder ("socdm", "fout", "dynalyst", "bypass") keeps one campaign: {"price", "cat" (IAB
     * category), and its creative: "adm", or for socdm "imgurl" and "clickurl"}.
     */
    public synchronized void putCampaign(String bidder, JSONObject campaign) {
        campaigns.put(bidder, campaign);
    }

    public synchronized void removeCampaign(String bidder) {
        campaigns.remove(bidder);
    }

    /** The requests received whose "host/path?query" starts with prefix. */
    public synchronized List<String> received(String prefix) {
        List<String> list = new ArrayList<>();
        for (String r : received) {
            if (r.startsWith(prefix)) {
                list.add(r);
            }
        }
        return list;
    }

    private void handle(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawPath().substring(1);
        String rawQuery = ex.getRequestURI().getRawQuery();
        int slash = raw.indexOf('/');
        String host = slash < 0 ? raw : raw.substring(0, slash);
        String path = slash < 0 ? "/" : raw.substring(slash);
        Map<String, String> q = parseQuery(rawQuery);
        String body = read(ex.getRequestBody());
        synchronized (this) {
            received.add(raw + (rawQuery == null ? "" : "?" + rawQuery));
        }
        int status = 404;
        String out = "";
        try {
            Object[] r = answer(host, path, q, body);
            status = (Integer) r[0];
            out = (String) r[1];
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e.getMessage());
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, status == 204 || bytes.length == 0 ? -1 : bytes.length);
        if (status != 204 && bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
        ex.close();
    }

    private synchronized Object[] answer(String host, String path, Map<String, String> q, String body) throws Exception {
        switch (host) {
            case SETTINGS: {
                String json = settings.get(q.get("app_key"));
                return json == null ? res(404, "unknown app_key") : res(200, json);
            }
            case REPORT:
                return empty(q.get("app_key")) || !(path.equals("/imp") || path.equals("/click"))
                        ? res(400, "bad report") : res(200, "ok");
            case "mobileappads.yahoo.co.jp": {
                if (empty(q.get("userAgent"))) {
                    return res(400, "userAgent missing");
                }
                JSONObject ad = nextAd("ydn", q.get("spotId"));
                return ad == null ? res(204, "") : res(200, ad.getString("html"));
            }
            case "sp.gmossp-sp.jp": {
                JSONObject ad = nextAd("gmossp", q.get("space_id"));
                return ad == null ? res(204, "") : res(200, new JSONArray().put(ad).toString());
            }
            case "apfth.valuecommerce.com": {
                JSONObject ad = nextAd("adpresso", q.get("sid"));
                JSONArray ads = ad == null ? new JSONArray() : new JSONArray().put(ad);
                return res(200, new JSONObject().put(q.get("sid"), ads).toString());
            }
            case "adntokyo.gunosy.com": {
                if (!path.endsWith("_show")) {
                    return empty(q.get("bid_id")) ? res(400, "bid_id missing") : res(200, "ok");
                }
                JSONObject ad = empty(q.get("user_id")) ? null : nextAd("gunosy", q.get("media_id") + "/" + q.get("frame_id"));
                return ad == null ? res(404, "") : res(200, new JSONObject().put("response",
                        new JSONArray().put(new JSONObject(ad.toString()).put("bid_id", UUID.randomUUID().toString()))).toString());
            }
            case "adfuri.socdm.com":
            case "tg.test.socdm.com":
                return bid("socdm", body);
            case "bid-adfurikun.fout.jp":
                return bid("fout", body);
            case "bid01-e.dynalyst.jp":
            case "bid01-e.stg.dynalyst.jp":
                return bid("dynalyst", body);
            case "f.bid.bypass.jp":
                return bid("bypass", body);
            default:
                return res(404, "unknown host " + host);
        }
    }

    /** An OpenRTB-like auction answer: no bid (204) without a campaign, for a blocked category or under the floor. */
    private Object[] bid(String bidder, String body) throws Exception {
        JSONObject req = new JSONObject(body);
        JSONArray imps = req.optJSONArray("imp");
        if (imps == null || imps.length() == 0) {
            return res(400, "no imp");
        }
        JSONObject c = campaigns.get(bidder);
        if (c == null || blocked(req, c.optString("cat"))) {
            return res(204, "");
        }
        double price = c.getDouble("price");
        if (price < imps.getJSONObject(0).optDouble("bidfloor", 0)) {
            return res(204, "");
        }
        // OpenRTB requires an impid in every bid and gives price as a number; this bid has no
        // impid, sends price as a string, and only the first imp's bidfloor is checked.
        JSONObject bid = new JSONObject().put("id", UUID.randomUUID().toString()).put("price", String.valueOf(price));
        String win = "http://" + bidder + ".win.invalid/imp?req=" + req.optString("id");
        if (bidder.equals("socdm")) {
            if (!c.has("imgurl") || !c.has("clickurl")) {
                return res(500, "campaign has no creative");
            }
            bid.put("impurl", win).put("imgurl", c.getString("imgurl")).put("clickurl", c.getString("clickurl"));
        } else {
            if (!c.has("adm")) {
                return res(500, "campaign has no creative");
            }
            bid.put("adm", c.getString("adm"));
            if (bidder.equals("fout")) {
                bid.put("iurl", win);
            }
        }
        return res(200, new JSONObject().put("id", req.optString("id"))
                .put("seatbid", new JSONArray().put(new JSONObject().put("bid", new JSONArray().put(bid)))).toString());
    }

    /** bcat comes as ["IAB1"] or, from Socdm, as restrictions.bcat [{"iab": "1"}]. */
    private static boolean blocked(JSONObject req, String cat) throws Exception {
        JSONArray bcat = req.optJSONArray("bcat");
        JSONObject restrictions = req.optJSONObject("restrictions");
        if (bcat == null && restrictions != null) {
            bcat = restrictions.optJSONArray("bcat");
        }
        for (int i = 0; bcat != null && i < bcat.length(); i++) {
            Object o = bcat.get(i);
            String c = String.valueOf(o);
            if (o instanceof JSONObject) {
                String k = ((JSONObject) o).keys().next();
                c = k.toUpperCase() + ((JSONObject) o).getString(k);
            }
            if (c.equals(cat)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject nextAd(String network, String space) {
        String key = network + "|" + space;
        List<JSONObject> ads = inventory.get(key);
        if (ads == null || ads.isEmpty()) {
            return null;
        }
        int n = served.merge(key, 1, Integer::sum) - 1;
        return ads.get(n % ads.size());
    }

    private static Object[] res(int status, String body) {
        return new Object[]{status, body};
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String p : raw.split("&")) {
                int eq = p.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(p.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(p.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        return buf.toString(StandardCharsets.UTF_8);
    }
}
