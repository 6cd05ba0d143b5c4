package jp.tjkapp.adfurikunsdk;

import android.content.Context;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * Sends a click or impression report and optionally a beacon off the calling thread, recording
 * failures in resultCode.
 */
public class RtbRequestThread extends Thread {
    private Context context;
    private int requestType;
    private String adNetworkId;
    private int resultCode;
    private String placementId;
    private String price;
    private String beaconUrl;
    private HashMap<String, String> postParams;
    private boolean usePost;
    private String userAgent;
    private String recParam;

    public RtbRequestThread(Context context, String placementId, String adNetworkId, int requestType, String price,
                            String recParam, String beaconUrl, HashMap<String, String> postParams,
                            boolean usePost
    ) {
        this.context = context;
        this.placementId = placementId;
        this.adNetworkId = adNetworkId;
        this.requestType = requestType;
        this.price = price;
        this.recParam = recParam;
        this.beaconUrl = beaconUrl;
        this.postParams = postParams;
        this.usePost = usePost;

        // Read once at construction, so run sends this same user agent with the report.
        this.userAgent = SdkInitializer.getUserAgent(context);
        // Stays at the default unless run sees a non-200 report response or no network.
        resultCode = Constants.RESULT_CODE_DEFAULT;
    }

    @Override
    public void run() {
        if(HttpClient.isConnected(context)){
            String loc_info = DeviceInfo.getLocationInfo(context);
            AdLogger logger = AdLogger.getInstance(context);

            HttpClient.HttpResponse reportResponse;
            // Type 0 reports a click; any other value reports an impression with its price.
            if(requestType == 0){
                reportResponse = HttpClient.reportClick(placementId, adNetworkId, logger, loc_info, userAgent, recParam);
            } else {
                reportResponse = HttpClient.reportImpression(
                        placementId,
                        adNetworkId,
                        logger,
                        loc_info,
                        userAgent,
                        price,
                        recParam
                );
            }

            if(reportResponse.statusCode != HttpURLConnection.HTTP_OK){
                resultCode = reportResponse.statusCode;
            }

            // The beacon goes out whenever a URL is given, even after a failed report,
            // and its status is only logged, never stored in resultCode.
            if(!TextUtils.isEmpty(beaconUrl)) {
                HttpClient.HttpResponse beaconRes;
                if(usePost) {
                    beaconRes = HttpClient.post(beaconUrl, logger, userAgent, null, postParams, "", false);
                }else{
                    beaconRes = HttpClient.get(beaconUrl, logger, userAgent, false);
                }

                logger.logDebug(Constants.TAG, "beacon return_code=" + beaconRes.statusCode + ", type=" + (usePost ? "POST" : "GET"));
            }
        } else {
            // Without a connection, neither report nor beacon is sent.
            resultCode = Constants.RESULT_CODE_NO_NETWORK;
        }
    }
}
