/*
 * Declares the callback-based bid request that one RTB bidder implements.
 */
package jp.tjkapp.adfurikunsdk;

/**
 * One RTB bidder: asks for a bid and always reports through the callback.
 */
interface AdFetcher {
    void fetch(AdSettings settings, BidCallback callback);
}
