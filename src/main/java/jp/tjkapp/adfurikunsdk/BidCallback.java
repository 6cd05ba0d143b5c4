/*
 * Declares how a bidder hands back its response, with one call per bid.
 */
package jp.tjkapp.adfurikunsdk;

/**
 * Receives each bidder's response.
 */
interface BidCallback {
    void onBidResponse(BidResponse response);
}
