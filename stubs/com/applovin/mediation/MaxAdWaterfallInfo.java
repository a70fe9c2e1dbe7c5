// Stand-in for AppLovin MAX's waterfall information.
package com.applovin.mediation;

public interface MaxAdWaterfallInfo {
    String getTestName();
}
