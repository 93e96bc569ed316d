// Stand-in for Google Play Billing's PurchaseHistoryRecord: its getters read the record's original
// JSON (productId, purchaseToken, purchaseTime).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHistoryRecord {
    private final String originalJson;
    private final JSONObject json;

    /**
     * Unlike the library's public constructor, which also takes a signature and throws
     * JSONException, bad JSON here throws IllegalArgumentException.
     */
    PurchaseHistoryRecord(String originalJson) {
        this.originalJson = originalJson;
        try {
            this.json = new JSONObject(originalJson);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getSku() {
        return json.optString("productId", null);
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken", null);
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    public String toString() {
        return "PurchaseHistoryRecord. Json: " + originalJson;
    }
}
