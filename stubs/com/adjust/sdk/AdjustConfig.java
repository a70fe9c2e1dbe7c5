// Stand-in for the Adjust v4 AdjustConfig.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";
    public static final String AD_REVENUE_APPLOVIN_MAX = "applovin_max_sdk";
    public static final String AD_REVENUE_ADMOB = "admob_sdk";

    public final String appToken;
    public long[] appSecret;
    public OnAttributionChangedListener onAttributionChangedListener;

    public AdjustConfig(Context context, String appToken, String environment) { this.appToken = appToken; }

    /**
     * Ignores the level, unlike Adjust, which sets how much the SDK logs.
     */
    public void setLogLevel(LogLevel logLevel) { }

    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
        appSecret = new long[]{secretId, info1, info2, info3, info4};
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) { onAttributionChangedListener = listener; }
}
