/*
 * Requests an ad for formats 0 and 1 from an HTTP endpoint and stores the trimmed response body as
 * HTML in the given AdContent, rather than as a parsed creative. getContent calls validate, which
 * stores spot_id in the spotId field. It then calls buildRequestUrl, which reads that field, so
 * the two must run in that order.
 */
package jp.tjkapp.adfurikunsdk;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

public class API_YDN extends API_Base {

    private String spotId;

    @Override
    public void getContent(AdResult.AdContent addata, String adposId, String category, String reqParam, final ApiControlParam param, final AdLogger adLogger, int adType ) {

        try {
            HttpClient.HttpResponse response;

            int status = this.validate( reqParam, param, adType);
            if ( status != 0 ) {
                addata.status = status;
                return;
            }

            status = 0;
            String requestUrl = buildRequestUrl( param, adType );
            response = HttpClient.get(requestUrl, adLogger, param.userAgent, false );
            // A 204 means no ad and gives -4, and a 200 with an empty or whitespace-only body
            // gives -7.
            if (response.statusCode == HttpURLConnection.HTTP_OK) {
                String body = response.body.trim();
                if (!TextUtils.isEmpty(body)) {
                    addata.html = body;
                } else {
                    status = -7;
                }
            } else if (response.statusCode == HttpURLConnection.HTTP_NO_CONTENT) {
                status = -4;
            } else {
                status = -7;
            }
            addata.status = status;
        } catch (Exception e) {
            // This also catches the UnsupportedEncodingException that buildRequestUrl declares,
            // reporting it as -7.
            addata.status = -7;
        }
    }

    private int validate( String reqParam, ApiControlParam param, int adType ) {

        int adfrmt = AdInfo.getFormat( adType );
        if  ( !( ( adfrmt == 0 )
                || ( adfrmt == 1) ) ) {
            return -2;
        }
        // The user agent is required because buildRequestUrl URL-encodes it into the query.
        if ( TextUtils.isEmpty(param.userAgent)) {
            return -7;
        }
        spotId = getJsonValue( reqParam, "spot_id" );
        if (TextUtils.isEmpty(spotId)) {
            return -7;
        }
        return 0;
    }

    private String buildRequestUrl( ApiControlParam param, int adType ) throws UnsupportedEncodingException {
        return "http://mobileappads.yahoo.co.jp/applipromotion/v1/AdService?spotId=" + spotId
                + "&userAgent=" + URLEncoder.encode(param.userAgent, "UTF-8");
    }

}
