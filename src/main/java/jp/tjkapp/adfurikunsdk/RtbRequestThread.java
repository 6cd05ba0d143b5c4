package jp.tjkapp.adfurikunsdk;

import android.content.Context;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * Requests settings and optionally sends a beacon off the calling thread, recording failures in
 * resultCode.
 */
public class RtbRequestThread extends Thread {
    private Context context;
    private int requestType;
    private String appKey;
    private int resultCode;
    private String endpointUrl;
    private String pathParam;
    private String beaconUrl;
    private HashMap<String, String> postParams;
    private boolean usePost;
    private String userAgent;
    private String appVersion;

    public RtbRequestThread(Context context, String endpoint, String app_key, int req_type, String path,
                            String app_version, String beacon_url, HashMap<String, String> post_params,
                            boolean use_post
    ) {
        this.context = context;
        this.endpointUrl = endpoint;
        this.appKey = app_key;
        this.requestType = req_type;
        this.pathParam = path;
        this.appVersion = app_version;
        this.beaconUrl = beacon_url;
        this.postParams = post_params;
        this.usePost = use_post;

        // Read once at construction, so run sends this same user agent with the settings request.
        this.userAgent = SdkInitializer.getUserAgent(context);
        // Stays at the default unless run sees a non-200 settings response or no network.
        resultCode = Constants.RESULT_CODE_DEFAULT;
    }

    @Override
    public void run() {
        if(HttpClient.isConnected(context)){
            String loc_info = DeviceInfo.getLocationInfo(context);
            AdLogger logger = AdLogger.getInstance(context);

            HttpClient.HttpResponse cfgResponse;
            // Type 0 requests plain settings; any other value adds pathParam.
            if(requestType == 0){
                cfgResponse = HttpClient.requestSettings(endpointUrl, appKey, logger, loc_info, userAgent, appVersion);
            } else {
                cfgResponse = HttpClient.requestSettingsWithPath(
                        endpointUrl,
                        appKey,
                        logger,
                        loc_info,
                        userAgent,
                        pathParam,
                        appVersion
                );
            }

            if(cfgResponse.statusCode != HttpURLConnection.HTTP_OK){
                resultCode = cfgResponse.statusCode;
            }

            // The beacon goes out whenever a URL is given, even after a failed settings request,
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
            // Without a connection, neither settings nor beacon is requested.
            resultCode = Constants.RESULT_CODE_NO_NETWORK;
        }
    }
}
