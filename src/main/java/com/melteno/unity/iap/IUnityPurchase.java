/*
 * A purchase's order id and product sku.
 */
package com.melteno.unity.iap;

public interface IUnityPurchase {
    String getOrderId();

    String getSku();
}
