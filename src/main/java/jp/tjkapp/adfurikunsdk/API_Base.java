/*
 * Defines an ad network adapter. getAdContent gathers the device's user agent, install id and
 * local IPv4 address into an ApiControlParam. It then hands that, with the caller's request
 * values, to the subclass's getContent, which does the network-specific fetch. getJsonValue and
 * urlEncode are helpers for subclasses that read parameter text and build query strings.
 */
package jp.tjkapp.adfurikunsdk;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.json.JSONObject;

/**
 * An ad network adapter. AdLoader makes one by class name (a no-argument constructor) and calls
 * getAdContent, which fills content and its status.
 */
abstract class API_Base {

    protected abstract void getContent(AdResult.AdContent addata, String adposId, String category, String reqParam,
                                       ApiControlParam param, AdLogger adLogger, int adType);

    public void getAdContent(Context context, AdResult.AdContent content, String placementId, String data,
                             String params, AdLogger logger, int formatId) {
        ApiControlParam param = new ApiControlParam();
        param.userAgent = SdkInitializer.getUserAgent(context);
        param.idfa = DeviceInfo.getDeviceId(context);
        param.ipua.ipAddress = localAddress();
        // The arguments keep their order but change names: placementId arrives as adposId, data as
        // category, params as reqParam and formatId as adType.
        getContent(content, placementId, data, params, param, logger, formatId);
    }

    /** The value of key in a JSON object text, or "" when missing or unreadable. */
    protected String getJsonValue(String json, String key) {
        try {
            return new JSONObject(json).optString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    protected String urlEncode(String s) {
        return HttpClient.encode(s);
    }

    /**
     * Returns the first non-loopback IPv4 address in the order the interfaces are listed. Any
     * exception while listing, including a null interface list, ends the search and gives "".
     */
    private static String localAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (a instanceof Inet4Address && !a.isLoopbackAddress()) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no address
        }
        return "";
    }
}
