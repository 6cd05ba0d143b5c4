package jp.tjkapp.adfurikunsdk;

/**
 * Callback that receives a finished BidResponse from a real-time bid.
 */
interface RtbListener {
    void recieveRTBResult(BidResponse bidResponse);
}
