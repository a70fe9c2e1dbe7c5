/*
 * A product's price in micro-units and its currency code.
 */
package com.melteno.unity.iap;

public interface IUnitySkuDetails {
    long getPriceAmountMicros();

    String getPriceCurrencyCode();
}
