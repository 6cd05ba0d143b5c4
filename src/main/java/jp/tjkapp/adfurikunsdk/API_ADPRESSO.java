/*
 * Fetches one ad from an HTTP ad endpoint for formats 3 and 4. It copies the ad's title,
 * description, image, click URL and impression URL into the AdContent it is given. getContent
 * checks the format and the adspace_id from reqParam, builds a GET URL with the URL-encoded user
 * agent and IP address, and hands a non-empty 200 body to parseResponse. The result is reported
 * only through addata.status and its fields; nothing is returned or thrown.
 */
package jp.tjkapp.adfurikunsdk;

import android.text.TextUtils;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class API_ADPRESSO extends API_Base {

    @Override
    protected void getContent(final AdResult.AdContent addata, String adposId, String category, String reqParam, final ApiControlParam param, final AdLogger adLogger, int adType ) {

        final String adspaceId;
        final String requestUrl;
        HttpClient.HttpResponse res;
        int adfrmt = AdInfo.getFormat( adType );
        if ( (adfrmt == 3) || (adfrmt == 4) ) {
            adspaceId = getJsonValue(reqParam, "adspace_id");
            if (TextUtils.isEmpty(adspaceId)) {
                addata.status = -7;
                return;
            }
            // parseResponse reuses the adspace_id as the JSON key that holds the ad list, so both
            // places must use the same value.
            requestUrl = "https://apfth.valuecommerce.com/fetcha?sid=" + adspaceId
                    + "&r_ua=" + urlEncode(param.userAgent)
                    + "&r_ip=" + urlEncode(param.ipua.ipAddress)
                    + "&idfa=" + param.idfa + "&r_ref=&secure=1&imp=2";
        } else {
            addata.status = -2;
            return;
        }
        try {
            res = HttpClient.get( requestUrl, adLogger, param.userAgent, false );
            if (res.statusCode == HttpURLConnection.HTTP_OK) {
                String responseStr = res.body;
                if (responseStr.length() > 0) {
                    parseResponse(addata, responseStr.trim(), adspaceId, adLogger);
                } else {
                    addata.status = -7;
                }
            } else {
                addata.status = -7;
            }
        } catch (Exception e) {
            // Any exception from the request, or any non-JSON exception escaping parseResponse,
            // ends here with -5, which is kept apart from the -7 used for bad responses.
            addata.status = -5;
        }
    }

    private void parseResponse( AdResult.AdContent addata, String resp, String adspaceId, AdLogger adLogger ) {

        // Status starts at -7 so that the early return for an ad with any empty field leaves it
        // there; only a complete ad reaches 0.
        addata.status = -7;
        try {
            JSONObject json = new JSONObject(resp);
            // A response without an array under the adspace_id key throws JSONException and ends
            // with -7 and no creative. An empty array gives -4, and only the first element is ever
            // used.
            JSONArray ads = json.getJSONArray(adspaceId);
            if (ads.length() == 0) {
                addata.status = -4;
                return;
            }
            JSONObject ad = ads.getJSONObject(0);
            String title = ad.getString("title");
            String desc = ad.getString("desc");
            String imgurl = ad.getString("img");
            String adUrl = ad.getString("url");
            String imp_url = ad.getString("imp_url");
            if (TextUtils.isEmpty(title)
                    || TextUtils.isEmpty(desc)
                    || TextUtils.isEmpty(imgurl)
                    || TextUtils.isEmpty(adUrl)
                    || TextUtils.isEmpty( imp_url ) ) {
                return;
            }

            AdCreative creative = new AdCreative();
            addata.creative = creative;
            creative.imageUrl = imgurl;
            creative.title = title;
            creative.description = desc;
            creative.clickUrl = adUrl;
            addata.trackingUrl = imp_url;
            addata.status = 0;
        } catch (JSONException e) {
            addata.status = -7;
            addata.creative = null;
        }
    }
}
