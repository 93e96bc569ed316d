// Stand-in for Google Play Billing's BillingClient: connects (OK) without a network and answers from
// what the account owns: nothing. Only test code, through reflection, puts a purchase into owned().
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    /** The code of a query made while not connected. */
    private static final int SERVICE_DISCONNECTED = -1;
    private static final Map<String, List<Purchase>> OWNED = new HashMap<>();

    private boolean ready;

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
    }

    /** No purchase flow runs here, so the purchases-updated listener is never called. */
    public static final class Builder {
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** The purchases the account owns of a SkuType, a live list that nothing here adds to. */
    private static List<Purchase> owned(String skuType) {
        return OWNED.computeIfAbsent(skuType, type -> new ArrayList<>());
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        post(() -> {
            ready = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) return new Purchase.PurchasesResult(new BillingResult(SERVICE_DISCONNECTED, "not connected"), null);
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>(owned(skuType)));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        final BillingResult result;
        final List<PurchaseHistoryRecord> records;
        if (ready) {
            result = new BillingResult(BillingResponseCode.OK, "");
            records = new ArrayList<>();
            for (Purchase purchase : owned(skuType)) records.add(new PurchaseHistoryRecord(purchase.getOriginalJson()));
        } else {
            result = new BillingResult(SERVICE_DISCONNECTED, "not connected");
            records = null;
        }
        post(() -> listener.onPurchaseHistoryResponse(result, records));
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
