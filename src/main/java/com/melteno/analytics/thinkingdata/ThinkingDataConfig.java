/*
 * Chainable settings read by ThinkingData.init. Each setter returns the same object, and the
 * package-private fields are read directly.
 */
package com.melteno.analytics.thinkingdata;

public class ThinkingDataConfig {
    String appId;
    String serverUrl;
    String bundleId;
    int appOpenTime;
    String countryCode;
    /** Percentage of app starts that track. */
    int rate = 100;

    public ThinkingDataConfig setAppId(String appId) { this.appId = appId; return this; }

    public ThinkingDataConfig setServerUrl(String serverUrl) { this.serverUrl = serverUrl; return this; }

    public ThinkingDataConfig setBundleId(String bundleId) { this.bundleId = bundleId; return this; }

    public ThinkingDataConfig setAppOpenTime(int appOpenTime) { this.appOpenTime = appOpenTime; return this; }

    public ThinkingDataConfig setCountryCode(String countryCode) { this.countryCode = countryCode; return this; }

    /**
     * Stored as given; init compares it with a draw from 0 to 99, so values above 100 act like
     * 100.
     */
    public ThinkingDataConfig setRate(int rate) { this.rate = rate; return this; }
}
