/*
 * Sends every SDK request through HttpURLConnection. get and post build the request, route can
 * rewrite the address to serverOverride, and send performs it with 5-second connect and read
 * timeouts. send reads the body as UTF-8, from the error stream when the status is 400 or above.
 * The report helpers build an impression or click URL on the report server, and query and encode
 * make form-encoded parameter strings. encrypt produces a signed, encrypted price token, and
 * testMode and staging are plain flags read through their getters.
 */
package jp.tjkapp.adfurikunsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's one HTTP layer. A failed call gives statusCode -1 and an empty body, never null.
 */
public class HttpClient {

    /**
     * The one setting that points the SDK at another server (e.g. "http://127.0.0.1:8080"): every
     * request then goes to that server with the original host as the first path segment. It
     * starts from the system property "adfurikun.server"; null sends requests to their own hosts.
     */
    public static volatile String serverOverride = System.getProperty("adfurikun.server");
    public static volatile boolean testMode;
    public static volatile boolean staging;

    private static final int TIMEOUT_MS = 5000;

    public static class HttpResponse {
        public int statusCode = -1;
        public String body = "";
    }

    public static class EncryptResult {
        public String value = "";
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static boolean isStaging() {
        return staging;
    }

    public static boolean isConnected(Context context) {
        return NetworkUtil.isConnected(context);
    }

    /**
     * A GET sends no body and no Content-Type.
     */
    public static HttpResponse get(String url, AdLogger logger, String userAgent, boolean followRedirects) {
        return send("GET", url, logger, userAgent, null, null, null, followRedirects);
    }

    /**
     * Sends jsonBody as JSON, or else formParams as a form. A non-empty ip goes along as
     * X-Forwarded-For, the device's address for the bidder.
     */
    public static HttpResponse post(String url, AdLogger logger, String userAgent, String jsonBody,
                                    HashMap<String, String> formParams, String ip, boolean followRedirects) {
        String type = "application/json; charset=utf-8";
        String body = jsonBody;
        // With jsonBody null the form is sent instead. A null formParams gives an empty form body,
        // so an empty body is still written with the form content type.
        if (body == null) {
            type = "application/x-www-form-urlencoded";
            body = query(formParams);
        }
        return send("POST", url, logger, userAgent, type, body, ip, followRedirects);
    }

    /** The click report. */
    public static HttpResponse reportClick(String placementId, String adNetworkId, AdLogger logger,
                                           String locInfo, String userAgent, String recParam) {
        // No price is passed for a click, so the click URL has no price parameter.
        return get(reportUrl("click", placementId, adNetworkId, locInfo, recParam, null), logger, userAgent, false);
    }

    /** The impression report, with the impression price. */
    public static HttpResponse reportImpression(String placementId, String adNetworkId, AdLogger logger,
                                                String locInfo, String userAgent, String price, String recParam) {
        // A non-null price is always added, so an empty price still appears as "price=".
        return get(reportUrl("imp", placementId, adNetworkId, locInfo, recParam, price), logger, userAgent, false);
    }

    /**
     * Encrypts a price with the key and checks it with the secret: a random 16-byte iv, the
     * price XORed with HMAC-SHA1(key, iv + block counter), then the first 4 bytes of
     * HMAC-SHA1(secret, price + iv); all in web-safe Base64 without padding.
     */
    public static EncryptResult encrypt(String key, String plainPrice, AdLogger logger, String secret) {
        EncryptResult result = new EncryptResult();
        // The output is the iv, then the encrypted price, then the 4-byte check. For example, a
        // 4-byte price such as "1.25" makes 16 + 4 + 4 = 24 bytes, which encode to 32 Base64
        // characters.
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            byte[] plain = plainPrice.getBytes(StandardCharsets.UTF_8);
            byte[] out = new byte[16 + plain.length + 4];
            System.arraycopy(iv, 0, out, 0, 16);
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // Each 20-byte HMAC-SHA1 output pads one 20-byte block of the price. The first block's
            // pad is HMAC(key, iv) and block n's pad is HMAC(key, iv + byte n). For example, a
            // 25-byte price uses pads for i = 0 and i = 20, the second with counter byte 1.
            for (int i = 0; i < plain.length; i += 20) {
                // doFinal resets the Mac, so each block starts again from just the iv.
                mac.update(iv);
                byte[] pad = mac.doFinal(i == 0 ? new byte[0] : new byte[]{(byte) (i / 20)});
                for (int j = i; j < Math.min(i + 20, plain.length); j++) {
                    out[16 + j] = (byte) (plain[j] ^ pad[j - i]);
                }
            }
            // Re-initialising with the secret replaces the key; the check covers the plain price
            // followed by the iv.
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            mac.update(plain);
            System.arraycopy(Arrays.copyOf(mac.doFinal(iv), 4), 0, out, 16 + plain.length, 4);
            result.value = Base64.encodeToString(out, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (Exception e) {
            logger.logException(Constants.TAG, e);
        }
        return result;
    }

    private static String reportUrl(String type, String placementId, String adNetworkId, String locInfo,
                                    String recParam, String price) {
        HashMap<String, String> params = new HashMap<>();
        params.put("app_key", placementId);
        params.put("adnetwork_id", adNetworkId);
        params.put("loc", locInfo);
        params.put("rec", recParam);
        if (price != null) {
            params.put("price", price);
        }
        return Constants.REPORT_URL + type + "?" + query(params);
    }

    /**
     * Joins entries as key=value with &, in HashMap iteration order, so parameter order is not
     * fixed. For example, {app_key=a b} gives "app_key=a+b", and a null or empty map gives "".
     */
    static String query(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            }
        }
        return sb.toString();
    }

    static String encode(String s) {
        try {
            // URLEncoder uses form encoding, where spaces become +, so these values suit both
            // query strings and form bodies. A null value is sent as empty.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** With serverOverride set, "https://host/path" becomes "<serverOverride>/host/path". */
    private static String route(String url) {
        // The field is read once into a local, so a concurrent change of the volatile field cannot
        // mix two values in one call.
        String base = serverOverride;
        if (TextUtils.isEmpty(base)) {
            return url;
        }
        int start = url.indexOf("://");
        return base + "/" + (start < 0 ? url : url.substring(start + 3));
    }

    private static HttpResponse send(String method, String url, AdLogger logger, String userAgent, String type,
                                     String body, String ip, boolean followRedirects) {
        HttpResponse response = new HttpResponse();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(route(url)).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setInstanceFollowRedirects(followRedirects);
            if (!TextUtils.isEmpty(userAgent)) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            if (!TextUtils.isEmpty(ip)) {
                conn.setRequestProperty("X-Forwarded-For", ip);
            }
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", type);
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            response.statusCode = conn.getResponseCode();
            // Statuses of 400 and above are read from the error stream, so the server's error body
            // is kept. getErrorStream may return null, which leaves the body empty.
            InputStream in = response.statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                try (InputStream is = in) {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] b = new byte[4096];
                    for (int n; (n = is.read(b)) > 0; ) {
                        buf.write(b, 0, n);
                    }
                    response.body = buf.toString("UTF-8");
                }
            }
        } catch (Exception e) {
            if (logger != null) {
                logger.logErrorWithException(Constants.TAG, method + " " + url + ": ", e);
            }
            // Any exception, even one after the status was read, resets the response to -1 and an
            // empty body. Callers therefore see either a status with its full body or a failure.
            response.statusCode = -1;
            response.body = "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }
}
