/*
 * Wraps a warning message; createWarning puts the ad network key, the response status and the
 * response text into the fixed RTB warning text.
 */
package jp.tjkapp.adfurikunsdk;

class RtbWarning {
    private String message;

    public RtbWarning(String message){
        this.message = message;
    }

    public static RtbWarning createWarning(String net_key, int response_status, String msg){
        String message = "RTB response warning has occurred.\n AD_NETWORK_KEY: " + net_key
                + ", RESPONSE_STATUS: " + response_status + ", RESPONSE_MSG: " + msg;

        return new RtbWarning(message);
    }
}
