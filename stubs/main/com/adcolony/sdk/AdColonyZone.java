// Stand-in for the AdColony SDK's AdColonyZone: valid once configure has named its id.
package com.adcolony.sdk;

public class AdColonyZone {
    final String id;

    AdColonyZone(String id) {
        this.id = id;
    }

    public boolean isValid() {
        return AdColony.zones.contains(id);
    }
}
