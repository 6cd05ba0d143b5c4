/*
 * A BidResponse with no bid behind it: isValid returns false, cancel and the setters ignore their
 * input, and every getter returns a fixed constant.
 */
package jp.tjkapp.adfurikunsdk;

class EmptyAdData implements BidResponse {
    @Override
    public void cancel() {

    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public void setError(ValueHolder result) {

    }

    @Override
    public void setResult(AdRequestParams result) {

    }

    @Override
    public void setException(RtbWarning result) {

    }

    @Override
    public String getAdm() {
        return "";
    }

    @Override
    public BidFactory.Bid getPriceInfo() {
        return null;
    }

    @Override
    public String getSeatId() {
        return "";
    }

    @Override
    public float getPrice() {
        return 1.0F;
    }

    @Override
    public ValueHolder getError() {
        return null;
    }

    @Override
    public String getCurrency() {
        return "{SSP_WINNING_PRICE}";
    }

    @Override
    public String getBidId() {
        return "0000";
    }

}
