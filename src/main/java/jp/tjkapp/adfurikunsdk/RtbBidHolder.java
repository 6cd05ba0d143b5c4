package jp.tjkapp.adfurikunsdk;

/**
 * Holds one BidResponse through a setter and a matching getter.
 */
interface RtbBidHolder {
    void setBid(BidResponse bidResponse);

    BidResponse getBid();
}
