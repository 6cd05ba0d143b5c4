/*
 * Requests one ad for formats 3 and 4 from an HTTP JSON endpoint, using the space_id in reqParam.
 * It fills the given AdContent's creative and tracking URL from the first element of the returned
 * array. getContent builds the URL and maps the HTTP outcome to a status, and parseResponse reads
 * the array. A 204 and an empty array both give -4.
 */
package jp.tjkapp.adfurikunsdk;

import android.net.Uri;
import android.text.TextUtils;

import java.net.HttpURLConnection;

import org.json.JSONArray;

public class API_GMOSSP extends API_Base {

    @Override
    public void getContent(AdResult.AdContent addata, String adposId, String category, String reqParam, final ApiControlParam param, final AdLogger adLogger, int adType ) {

        String requestUrl;
        HttpClient.HttpResponse res;
        int adfrmt = AdInfo.getFormat( adType );
        if ( (adfrmt == 3) ||(adfrmt == 4) ) {
            if (TextUtils.isEmpty(reqParam)) {
                addata.status = -7;
                return;
            }
            String spaceId = getJsonValue( reqParam, "space_id" );
            String idfa;
            // The idfa string carries the tail of the query: with an ID the URL ends
            // auid=<id>&auid_dnt=0, and without one it ends auid=&auid_dnt=1.
            if ( !TextUtils.isEmpty( param.idfa ) ) {
                idfa = param.idfa + "&auid_dnt=0";
            } else {
                idfa = "&auid_dnt=1";
            }

            requestUrl = "http://sp.gmossp-sp.jp/ads/ssp.ad?space_id=" + spaceId
                    + "&ad_format=json&ua=" + Uri.encode( param.userAgent )
                    + "&auid=" + idfa;
        } else {
            addata.status = -2;
            return;
        }

        res = HttpClient.get( requestUrl, adLogger, param.userAgent, false );
        if (res.statusCode == HttpURLConnection.HTTP_OK) {
            // Only a non-empty 200 body is parsed, and it is trimmed first so surrounding
            // whitespace never reaches the JSON parser.
            if (res.body.length() > 0) {
                parseResponse( addata, res.body.trim(), param.idfa, adType, adLogger);
            } else {
                addata.status = -7;
            }
        } else if (res.statusCode == HttpURLConnection.HTTP_NO_CONTENT) {
            addata.status = -4;
        } else {
            addata.status = -7;
        }
    }

    private void parseResponse( AdResult.AdContent addata, String in, String idfa, int adType, AdLogger adLogger ) {
        try {
            JSONArray ads = new JSONArray(in);
            if ( ads.length() > 0 ) {
                String adJson = ads.get(0).toString();
                String clickUrl = getJsonValue(adJson, "clickUrl");
                String imageUrl = getJsonValue(adJson, "imageUrl");
                String title = getJsonValue( adJson, "title" );
                String desc = getJsonValue( adJson, "description" );
                String imp_url = getJsonValue( adJson, "impressionUrl" );

                AdCreative creative = new AdCreative();
                addata.creative = creative;
                creative.imageUrl = imageUrl;
                creative.clickUrl = clickUrl;
                creative.title = title;
                creative.description = desc;

                // A missing impression URL is stored as an empty string rather than null, so
                // trackingUrl is set whenever a creative has been built.
                if ( TextUtils.isEmpty(imp_url) ) {
                    imp_url = "";
                }
                addata.trackingUrl = imp_url;

            } else {
                addata.status = -4;
                return;
            }

        } catch (Exception e) {
            // Any parse failure, including a body that is not a JSON array, is logged with its
            // exception and reported as -7.
            adLogger.logError(Constants.TAG, "Exception");
            adLogger.logException(Constants.TAG, e);
            addata.status = -7;
            return;
        }
    }

}
