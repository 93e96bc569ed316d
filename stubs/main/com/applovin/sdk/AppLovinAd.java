// Stand-in for the AppLovin SDK's AppLovinAd: a blank ad of a zone (null for an ad loaded without one).
package com.applovin.sdk;

public class AppLovinAd {
    private final String zoneId;

    public AppLovinAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneId() {
        return zoneId;
    }
}
