// Stand-in for the PubMatic OpenWrap SDK entry point (no network traffic): keeps the application information.
package com.pubmatic.sdk.openwrap.core;

import com.pubmatic.sdk.common.models.POBApplicationInfo;

public class OpenWrapSDK {
    private static POBApplicationInfo sApplicationInfo;

    public static void setApplicationInfo(POBApplicationInfo applicationInfo) {
        sApplicationInfo = applicationInfo;
    }

    public static POBApplicationInfo getApplicationInfo() {
        return sApplicationInfo;
    }
}
