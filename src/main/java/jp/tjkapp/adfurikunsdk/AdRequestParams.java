/*
 * Holds the values of one ad request with defaults: empty strings, enabled with weight 1, a zero
 * bid, and the literal "${AUCTION_PRICE}" macro text.
 */
package jp.tjkapp.adfurikunsdk;

class AdRequestParams {
    public String url = "";
    public String adMarkup = "";
    public BidFactory.Bid price = null;
    public String networkKey = "";
    public String priceMacro = "${AUCTION_PRICE}";
    public boolean enabled = true;
    public float weight = 1f;

    public AdRequestParams() {
        price = (new BidFactory()).createBid(0.0);
    }
}
