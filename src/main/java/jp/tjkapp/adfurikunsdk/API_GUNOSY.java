/*
 * Fetches one ad, for format 3 only, from an HTTP JSON endpoint and fills the given AdContent with
 * the creative plus separate impression and click tracking data. getContent first calls validate,
 * which stores media_id, frame_id and the idfa as user ID in instance fields. buildShowUrl then
 * reads those fields, so it depends on validate having run just before it. parseResponse leaves
 * creative null for an empty ad list, and getContent turns that into -7; a 404 gives -4.
 */
package jp.tjkapp.adfurikunsdk;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class API_GUNOSY extends API_Base {

    private String mediaId;
    private String frameId;
    private String userId;

    @Override
    public void getContent(AdResult.AdContent addata, String adposId, String category, String reqParam, final ApiControlParam param, final AdLogger adLogger, int adType ) {

        try {
            HttpClient.HttpResponse response;

            // Any non-zero result from validate is passed straight through as the status: -2 for a
            // wrong format, -7 for a missing ID.
            int valid = validate( param, reqParam, adType );
            if ( valid != 0 ) {
                addata.status = valid;
                return;
            }

            String requestUrl = buildShowUrl();
            response = HttpClient.get(requestUrl, adLogger, param.userAgent, false );
            if (response.statusCode == HttpURLConnection.HTTP_OK) {
                parseResponse( addata, response.body.trim() );
                if (addata.creative == null) {
                    addata.status = -7;
                } else {
                    addata.status = 0;
                }
            } else if (response.statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                addata.status = -4;
            } else {
                addata.status = -7;
            }

        } catch (Exception e) {
            // A missing key in the first ad makes getString throw JSONException, which lands here
            // as -7.
            addata.status = -7;
        }
    }

    private int validate( ApiControlParam param, String reqParam, int adType ) {
        if ( ! ( 3 == AdInfo.getFormat(adType) ) ) {
           return -2;
        }
        mediaId = getJsonValue( reqParam, "media_id" );
        frameId = getJsonValue( reqParam, "frame_id" );
        userId = param.idfa;

        if ( TextUtils.isEmpty(mediaId) || TextUtils.isEmpty(frameId) || TextUtils.isEmpty(userId) ) {
            return -7;
        }
        return 0;
    }

    private String buildShowUrl() {
        return "http://adntokyo.gunosy.com/adn/1.2/android_show?media_id=" + mediaId
                + "&frame_id=" + frameId
                + "&user_id=" + userId;
    }

    private void parseResponse( AdResult.AdContent addata, String resp ) throws JSONException {

        JSONObject json = new JSONObject(resp);
        JSONArray ads = json.getJSONArray("response");

        if (ads.length() == 0) {
            addata.creative = null;
            return;
        }

        JSONObject ad = ads.getJSONObject(0);
        // Fresh random IDs are made for each parsed ad, and the same imp_id goes into both the
        // impression and the click parameters.
        String impId = UUID.randomUUID().toString();
        String clickId = UUID.randomUUID().toString();
        String bid_id = ad.getString("bid_id");
        String imgurl = ad.getString("small_image");
        String title = ad.getString("title");
        String desc = ad.getString("content");
        String adUrl = ad.getString("url");

        HashMap<String, String> impParams = new HashMap<>(2);
        impParams.put("bid_id", bid_id);
        impParams.put("imp_id", impId);
        addata.trackingUrl = "http://adntokyo.gunosy.com/adn/impression";
        addata.extraParams = impParams;

        addata.clickable = true;
        HashMap<String, String> clickParams = new HashMap<>(3);
        clickParams.put("bid_id", bid_id);
        clickParams.put("imp_id", impId);
        clickParams.put("click_id", clickId);
        // The click endpoint and its parameters are kept in the errorUrl and responseHeaders
        // fields, while trackingUrl and extraParams hold those for the impression.
        addata.errorUrl = "http://adntokyo.gunosy.com/adn/click";
        addata.responseHeaders = clickParams;

        addata.rewardable = true;

        AdCreative creative = new AdCreative();
        creative.title = title;
        creative.description = desc;
        creative.imageUrl = imgurl;
        // The {CLICK_ID} placeholder in the landing URL is replaced with the same click_id that is
        // sent as a click parameter; a URL without the placeholder is used unchanged.
        creative.clickUrl = adUrl.replace("{CLICK_ID}", clickId);

        addata.creative = creative;
    }
}
