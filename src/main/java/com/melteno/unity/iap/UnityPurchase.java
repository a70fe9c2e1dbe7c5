/*
 * Wraps purchase JSON. The constructor throws on malformed JSON, and each getter returns an empty
 * string when its key is missing.
 */
package com.melteno.unity.iap;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPurchase implements IUnityPurchase {
    private final JSONObject json;

    public UnityPurchase(String originalJson) throws JSONException { json = new JSONObject(originalJson); }

    @Override public String getOrderId() { return json.optString("orderId"); }

    @Override public String getSku() { return json.optString("productId"); }
}
