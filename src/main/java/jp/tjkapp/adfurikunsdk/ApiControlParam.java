/*
 * Carries the device values that API_Base.getAdContent fills in before calling an adapter's
 * getContent; each value defaults to empty.
 */
package jp.tjkapp.adfurikunsdk;

/**
 * What an adapter sends about the device. idfa is the SDK's install id (no advertising id
 * service here).
 */
class ApiControlParam {
    String userAgent = "";
    String idfa = "";
    IpUa ipua = new IpUa();

    static class IpUa {
        String ipAddress = "";
    }
}
