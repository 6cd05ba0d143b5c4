/*
 * A BidResponse backed by one AdRequestParams set through setResult, plus an error ValueHolder and
 * a list of collected warnings. Each bid getter reads one field of that params object: adMarkup,
 * price, priceMacro, networkKey, url or enabled. So setResult must come before any of those
 * getters. cancel nulls the params and error and empties the warnings, after which every getter
 * except getError throws NullPointerException until setResult is called again.
 */
package jp.tjkapp.adfurikunsdk;

import java.lang.reflect.Field;
import java.util.ArrayList;

class RtbResultHolder implements BidResponse {
    private AdRequestParams resultData;
    /**
     * Starts at 0 until setError replaces it. cancel sets it to null, so getError can return null.
     */
    private ValueHolder error = new ValueHolder(0);
    private ArrayList<RtbWarning> warnings = new ArrayList<RtbWarning>();

    public RtbResultHolder() {}

    @Override
    public void cancel() {
        clearWarnings();
        error = null;
        resultData = null;
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        Class cls = getClass();
        str.append("Class: " + cls.getCanonicalName() + "\n");
        str.append("mRTBBasicResultData:\n");
        // Reflects over the params object's declared fields, not this holder's, so error and
        // warnings never appear in the output.
        Field[] fld = resultData.getClass().getDeclaredFields();
        for (Field aFld : fld) {
            try {
                aFld.setAccessible(true);
                str.append(aFld.getName() + " = " + aFld.get(resultData) + "\n");
                if (aFld.get(resultData).getClass().getName().equals("[Ljava.lang.String;")) {
                    str.append("data:[");
                    String[] list = (String[]) aFld.get(resultData);
                    for (String item : list) {
                        str.append(item + ",");
                    }
                    str.append("]\n");
                }
            } catch (IllegalAccessException e) {
                str.append(aFld.getName() + " = access denied\n");
            }
        }

        return str.toString();
    }

    @Override
    public float getPrice() {
        // Narrows the price object's value to float.
        return (float) resultData.price.getPrice();
    }

    @Override
    public String getBidId() {
        return resultData.networkKey;
    }

    @Override
    public ValueHolder getError() {
        return error;
    }

    @Override
    public String getAdm() {
        return resultData.adMarkup;
    }

    @Override
    public BidFactory.Bid getPriceInfo() {
        return resultData.price;
    }

    @Override
    public String getCurrency() {
        return resultData.priceMacro;
    }

    @Override
    public boolean isValid() {
        return resultData.enabled;
    }

    /**
     * Appends in arrival order, keeping duplicates. Only cancel or clearWarnings empties the
     * list.
     */
    @Override
    public void setException(RtbWarning warning) {
        warnings.add(warning);
    }

    @Override
    public void setResult(AdRequestParams result) {
        resultData = result;
    }

    @Override
    public void setError(ValueHolder error) {
        this.error = error;
    }

    @Override
    public String getSeatId() {
        return resultData.url;
    }

    public void clearWarnings() {
        warnings.clear();
    }
}
