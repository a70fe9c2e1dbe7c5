// Stand-in for the AppLovin SDK's configuration after initialisation.
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
    String getCountryCode();
}
