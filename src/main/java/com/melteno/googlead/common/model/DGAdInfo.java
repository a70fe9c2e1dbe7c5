/*
 * Value object for one ad, with every field set in the constructor; only the token can change
 * afterwards, through setToken. ToolKitHelper reads its ecpm, currency and type to build analytics
 * events.
 */
package com.melteno.googlead.common.model;

/**
 * What is known of one ad: where it came from, its unit ids, its revenue and the game's token.
 */
public class DGAdInfo {
    private final DGAdType adType;
    private final DGAdPlatform platform;
    private final DGAdMedian adMedian;
    private final String unitId;
    private final String networkUnitId;
    /**
     * Per thousand impressions; ToolKitHelper divides it by 1000, so 1.2 becomes 0.0012.
     */
    private final double ecpm;
    private final String currency;
    private final String revenueSource;
    private final String transactionId;
    /**
     * The one mutable field, so a token can be attached after construction.
     */
    private String token;

    public DGAdInfo(DGAdType adType, DGAdPlatform platform, DGAdMedian adMedian, String unitId,
                    String networkUnitId, double ecpm, String currency, String revenueSource,
                    String transactionId, String token) {
        this.adType = adType;
        this.platform = platform;
        this.adMedian = adMedian;
        this.unitId = unitId;
        this.networkUnitId = networkUnitId;
        this.ecpm = ecpm;
        this.currency = currency;
        this.revenueSource = revenueSource;
        this.transactionId = transactionId;
        this.token = token;
    }

    public DGAdType getAdType() {
        return adType;
    }

    public DGAdPlatform getPlatform() {
        return platform;
    }

    public DGAdMedian getAdMedian() {
        return adMedian;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getNetworkUnitId() {
        return networkUnitId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public String getCurrency() {
        return currency;
    }

    public String getRevenueSource() {
        return revenueSource;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
