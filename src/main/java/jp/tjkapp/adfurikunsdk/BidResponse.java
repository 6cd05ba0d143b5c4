/*
 * Contract for one bid result, carrying price, markup, ids and an error code, filled by a bidder
 * and passed to its callback.
 */
package jp.tjkapp.adfurikunsdk;

interface BidResponse {
    void setResult(AdRequestParams params);

    String getCurrency();

    String getBidId();

    String getSeatId();

    String getAdm();

    float getPrice();

    void setError(ValueHolder errorCode);

    ValueHolder getError();

    void cancel();

    boolean isValid();

    void setException(RtbWarning exception);

    BidFactory.Bid getPriceInfo();
}
