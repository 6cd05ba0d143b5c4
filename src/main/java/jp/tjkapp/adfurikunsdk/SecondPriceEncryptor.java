/*
 * Replaces every occurrence of the macro string in a text with a price: the plain decimal of
 * rawPrice, or, when encrypt is set, the value HttpClient.encrypt returns for key, price and
 * secret. fillContent works on the stored content and fillPrice on a passed string. Both store the
 * price text, and later encrypted calls reuse any non-empty stored value.
 */
package jp.tjkapp.adfurikunsdk;

class SecondPriceEncryptor {
    private String content;
    private String macro;
    private String key;
    private double rawPrice;
    private String secret;
    private boolean encrypt;
    private String encryptedPrice = "";
    private AdLogger logger;


    public SecondPriceEncryptor(String content, String key, double rawPrice, String macro, String secret, boolean encrypt, AdLogger logger) {
        this.content = content;
        this.macro = macro;
        this.key = key;
        this.rawPrice = rawPrice;
        this.secret = secret;
        this.encrypt = encrypt;
        this.logger = logger;
    }


    public String encryptPrice() {
        if (!encrypt) {
            // The plain path recomputes on every call, e.g. 1.5 becomes "1.5".
            return encryptedPrice = String.valueOf(rawPrice);
        }

        if (encryptedPrice.length() > 0) {
            return encryptedPrice;
        }

        // 暗号化をする
        logger.logNoOp(Constants.TAG, "--- RTBBasicSecondPriceEncryptManager: getEncryptredPrice ---");

        return HttpClient.encrypt(key, String.valueOf(rawPrice), logger, secret).value;
    }


    public String fillContent() {
        encryptedPrice = encryptPrice();
        return content.replace(macro, encryptedPrice);
    }


    public String fillPrice(String content) {
        encryptedPrice = encryptPrice();
        logger.logNoOp(Constants.TAG, "--- RTBBasicSecondPriceEncryptManager:encryptredPrice:" +  encryptedPrice + "---");

        return content.replace(macro, encryptedPrice);
    }


    public boolean containsMacro() {
        // A macro at index 0 also counts, since any index above -1 is a match.
        return content.indexOf(macro) > -1;
    }
}
