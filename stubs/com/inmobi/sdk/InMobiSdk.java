// Stand-in for the InMobi SDK entry point; MAX's InMobi adapter starts the real SDK, here tests set whether it is started.
package com.inmobi.sdk;

public class InMobiSdk {
    public static volatile boolean initialized = false;

    public static boolean isSDKInitialized() {
        return initialized;
    }
}
