/*
 * Wraps product details JSON. Bad JSON throws in the constructor, a missing price reads as 0 and a
 * missing currency as empty; 1990000 micros is 1.99.
 */
package com.melteno.unity.iap;

import org.json.JSONException;
import org.json.JSONObject;

public class UnitySkuDetails implements IUnitySkuDetails {
    private final JSONObject json;

    public UnitySkuDetails(String originalJson) throws JSONException { json = new JSONObject(originalJson); }

    @Override public long getPriceAmountMicros() { return json.optLong("price_amount_micros"); }

    @Override public String getPriceCurrencyCode() { return json.optString("price_currency_code"); }
}
