/*
 * Connects Lua code to the Google Play Billing client and turns its purchase data into nested
 * Hashtables for Lua. A single shared instance owns one BillingClient, which init builds and
 * connects asynchronously. The query methods first check, through check_client, that the client is
 * connected. They then query current purchases or purchase history, convert each result list into
 * a table keyed by SKU, and either dispatch it to a lua_listener as an event or return it
 * directly. Queries made before the connection callback reports OK, or after destroy_connection,
 * report "client not ready".
 */
package plugin.cydenia.google_nbo;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.cydenia.utils.lua_utils;
import com.naef.jnlua.LuaState;

import static com.safedk.android.internal.special.SpecialsBridge.hashtablePut;

import java.util.Hashtable;
import java.util.List;

public class Billing implements PurchasesUpdatedListener {
    private static final String TAG = "plugin.google_nbo.B 1.03";
    /**
     * Copied once when the class initializes, so a later change to LuaLoader.debug_mode is not
     * seen here unless this field is assigned directly.
     */
    static boolean debug_mode = LuaLoader.debug_mode;
    private static void print_debug(String string) {
        if (debug_mode) { System.out.println(TAG + ": " + string); }
    };

    /**
     * Null until init runs with a non-null context, and reset to null by destroy_connection; every
     * query method reads this one client.
     */
    private BillingClient billing_client;

    // Instantiate the only instance of this class (singleton)
    private final static Billing INSTANCE = new Billing ();

    // Retrieve the singleton.
    static Billing getInstance ()
    {
        return INSTANCE;
    }

    // ------------
    // METHODS
    // ------------

    void init (final Context activity, lua_utils.lua_listener listener)
    {
        // A null context only logs here, so no init event is dispatched and the listener is never
        // called.
        print_debug( "init" );

        if (activity != null) {

            // Reusing an existing client keeps repeated init calls from building a second one;
            // setListener(this) sends purchase updates to onPurchasesUpdated.
            if (billing_client == null) {
                billing_client =
                        BillingClient.newBuilder(activity)
                                .setListener(this)
                                .enablePendingPurchases()
                                .build();
            } else {
                print_debug("billing client already exists");
            }

            // When the client is already ready, only a log line is written and the listener gets
            // no init event, so callers must not wait for one in that case.
            if (!billing_client.isReady()) {
                print_debug("connecting billing client...");
                billing_client.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult responseCode) {

                        int response_code = responseCode.getResponseCode();

                        if (response_code ==  BillingClient.BillingResponseCode.OK) {
                            print_debug("BILLING CLIENT READY with response code: "+response_code);
                        } else {
                            print_debug("connection failed with response code: "+response_code);
                        }

                        // This event fires from the setup callback after init has returned.
                        // "success" is true only for code 0, so a result code of 3 dispatches
                        // success false with response_code 3.
                        if (listener != null)
                        {
                            listener.add_event_param("phase", "init" );
                            listener.add_event_param("success", (response_code == 0));
                            listener.add_event_param("response_code", response_code );
                            listener.dispatch();
                        }
                    }
                    @Override
                    public void onBillingServiceDisconnected() {
                        // A disconnect is only logged, with no event and no reconnect; because
                        // init starts a connection whenever the client is not ready, calling init
                        // again reconnects.
                        print_debug("BILLING CLIENT DISCONNECTED");
                    }
                });

            } else {
                print_debug("billing client already connected");
            }

        } else { print_debug( "no activity" ); }
    }

    /**
     * Every query method guards on this, so a missing client and an unconnected client are treated
     * the same way.
     */
    boolean check_client ()
    {
        if (billing_client != null)
        {
            return billing_client.isReady();
        } else { return false; }
    }

    private String get_purchase_state_string (int purchase_state_code)
    {
        // Maps the numeric purchase state to the string Lua sees: 1 gives "purchased", 2 gives
        // "pending", and any other value, including 0, gives "unspecified".
        switch (purchase_state_code)
        {
            case 1: return "purchased"; // "PURCHASED" Purchase state of a completed purchase.
            case 2: return "pending"; // "PENDING" Purchase state of a pending purchase.
            default: return "unspecified"; // "UNSPECIFIED_STATE" Purchase state when the state is not specified.
        }
    }

    // convert Purchase object list to Hashtable
    private Hashtable<Object, Object> purchases_to_hashtable (List<Purchase> purchases_list)
    {
        // A null list leaves this empty, so callers always receive a table rather than null.
        Hashtable<Object, Object> purchases = new Hashtable<Object, Object>();

        print_debug(">>> purchases list:");

        if (purchases_list != null)
        {
            for (Purchase purchase : purchases_list)
            {
                print_debug("purchase: "+purchase.getSku());
                print_debug("details: "+purchase.toString());

                int purchase_state_code = purchase.getPurchaseState();

                Hashtable<Object, Object> purchase_details = new Hashtable<Object, Object>();
                hashtablePut( purchase_details, "product_identifier", purchase.getSku() );
                hashtablePut( purchase_details, "order_id", purchase.getOrderId() );
                hashtablePut( purchase_details, "receipt", purchase.getOriginalJson() );
                hashtablePut( purchase_details, "package_name", purchase.getPackageName() );

                // The purchase token is a unique identifier for the purchase and may be used to
                // query the Google Play Billing service for more information about the purchase.
                hashtablePut( purchase_details, "purchase_token", purchase.getPurchaseToken() );

                // A cryptographic signature of the purchase information generated using the receipt data
                // and a developer-specific signing key.
                // You can verify the signature to confirm that the purchase information was not tampered
                // with before reaching the app.
                hashtablePut( purchase_details, "signature", purchase.getSignature() );

                hashtablePut( purchase_details, "purchase_time", purchase.getPurchaseTime() );
                hashtablePut( purchase_details, "auto_renewing", purchase.isAutoRenewing() );

                // Both forms are kept, so a pending purchase carries purchase_state_code 2
                // alongside purchase_state "pending".
                hashtablePut( purchase_details, "purchase_state_code", purchase_state_code );
                hashtablePut( purchase_details, "purchase_state", get_purchase_state_string(purchase_state_code));

                hashtablePut( purchase_details, "is_acknowledged", purchase.isAcknowledged());
                hashtablePut( purchase_details, "developer_payload", purchase.getDeveloperPayload() );

                // The outer table is keyed by SKU rather than by order id, so Lua looks purchases
                // up by product identifier.
                hashtablePut( purchases, purchase.getSku(), purchase_details );
            }

        } else { print_debug( "Empty purchases list" ); }

        print_debug("<<<");

        return purchases;
    }

    // convert PurchaseHistory object list to Hashtable
    private Hashtable<Object, Object> history_to_hashtable (List<PurchaseHistoryRecord> history_list)
    {
        Hashtable<Object, Object> purchases = new Hashtable<Object, Object>();

        print_debug(">>> purchases list:");

        if (history_list != null)
        {
            for (PurchaseHistoryRecord history_record : history_list)
            {
                print_debug("purchase: "+history_record.getSku());
                print_debug("details: "+history_record.toString());

                Hashtable<Object, Object> purchase_details = new Hashtable<Object, Object>();

                // History entries use the key names "productIdentifier" and "token" instead of
                // "product_identifier" and "purchase_token", and carry only four fields, so Lua
                // code reading both kinds of table must handle both spellings.
                hashtablePut( purchase_details, "productIdentifier", history_record.getSku() );
                hashtablePut( purchase_details, "receipt", history_record.getOriginalJson() );
                hashtablePut( purchase_details, "token", history_record.getPurchaseToken() );
                hashtablePut( purchase_details, "purchase_time", history_record.getPurchaseTime() );

                // Keyed by SKU, in the same way as purchases_to_hashtable.
                hashtablePut( purchases, history_record.getSku(), purchase_details );
            }

        } else { print_debug( "Empty purchases list" ); }

        print_debug("<<<");

        return purchases;
    }

    // get_purchases
    void get_purchases (final String kind_argument, lua_utils.lua_listener listener)
    {
        // Only the exact string "subs" selects subscriptions; null, "SUBS", "inapp" or any other
        // value all fall back to in-app products.
        final String kind = (kind_argument == null || !kind_argument.equals("subs")) ? BillingClient.SkuType.INAPP : BillingClient.SkuType.SUBS;
        print_debug("get_purchases: "+kind);

        if (check_client())
        {
            // This is a synchronous call, so the listener is dispatched before get_purchases
            // returns, unlike the history query.
            Purchase.PurchasesResult purchase_results = billing_client.queryPurchases(kind);

            int response_code = purchase_results.getResponseCode();

            if (response_code == BillingClient.BillingResponseCode.OK)
            {
                Hashtable<Object, Object> purchases = purchases_to_hashtable (purchase_results.getPurchasesList());

                if (listener != null)
                {
                    listener.add_event_param("phase", "get_purchases" );
                    listener.add_event_param("kind", kind );
                    listener.add_event_param("success", true);
                    listener.add_event_param("response_code", response_code);
                    listener.add_event_param("data", purchases);
                    listener.dispatch();
                }

            } else {
                // The failure event adds the billing result's debug message as "info" alongside
                // the response code.
                print_debug("failed with error code: " + response_code);
                if (listener != null)
                {
                    listener.add_event_param("phase", "get_purchases");
                    listener.add_event_param("kind", kind);
                    listener.add_event_param("success", false );
                    listener.add_event_param("response_code", response_code );
                    listener.add_event_param("info", purchase_results.getBillingResult().getDebugMessage() );
                    listener.dispatch();
                }
            }

        } else {
            // The not-ready event has no response_code, because no query was made.
            print_debug( "purchase client not ready" );
            if (listener != null)
            {
                listener.add_event_param("phase", "get_purchases");
                listener.add_event_param("kind", kind);
                listener.add_event_param("success", false );
                listener.add_event_param("info", "client not ready" );
                listener.dispatch();
            }
        }
    }

    // get_purchases, returning the result directly
    Hashtable<Object, Object> get_purchases (LuaState L, String kind_argument)
    {
        // This overload returns its result instead of dispatching it. The table always holds
        // "kind" and "success"; "data" appears only on success, "response_code" only when the
        // query ran and failed, and "info" holds a fixed string rather than the billing debug
        // message.
        final String kind = (kind_argument == null || !kind_argument.equals("subs")) ? BillingClient.SkuType.INAPP : BillingClient.SkuType.SUBS;
        print_debug("get_purchases: "+kind);

        Hashtable<Object, Object> result = new Hashtable<>();
        hashtablePut( result, "kind", kind );

        if (check_client())
        {
            Purchase.PurchasesResult purchase_results = billing_client.queryPurchases(kind);
            int response_code = purchase_results.getResponseCode();

            if (response_code == BillingClient.BillingResponseCode.OK)
            {
                Hashtable<Object, Object> purchases = purchases_to_hashtable (purchase_results.getPurchasesList());

                hashtablePut( result, "success", true);
                hashtablePut(result, "data", purchases);

            } else {
                print_debug("failed with error code: " + response_code);

                hashtablePut( result, "success", false);
                hashtablePut( result, "info","queryPurchases failed");
                hashtablePut( result, "response_code",response_code);
            }

        } else {
            print_debug( "purchase client not ready" );

            hashtablePut( result, "success", false);
            hashtablePut( result, "info","purchase client not ready");
        }

        return result;
    }

    // get_purchase_history
    void get_purchases_history (String kind_value, lua_utils.lua_listener listener)
    {
        // Uses the same "subs" normalisation as get_purchases.
        final String kind = (kind_value == null || !kind_value.equals("subs")) ? BillingClient.SkuType.INAPP : BillingClient.SkuType.SUBS;
        print_debug("get_purchases_history: "+kind_value);

        if (check_client()) {

            final String purchases_kind = kind;
            // The history query is asynchronous, so its event arrives later from this callback,
            // possibly after other calls on this class.
            billing_client.queryPurchaseHistoryAsync(kind,
                    new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(BillingResult result, List<PurchaseHistoryRecord> purchases) {

                    int response_code = result.getResponseCode();

                    print_debug("get_purchases_history response code: "+response_code);

                    if (response_code == BillingClient.BillingResponseCode.OK) {

                        // A null record list still yields an empty table, so a success event
                        // always carries a "data" table.
                        Hashtable purchases_table = history_to_hashtable(purchases);

                        if (listener != null)
                        {
                            listener.add_event_param("phase","get_purchases_history");
                            listener.add_event_param("kind",purchases_kind);
                            listener.add_event_param("success", true);
                            listener.add_event_param("response_code",response_code);
                            listener.add_event_param("data",purchases_table);
                            listener.dispatch();
                        }

                    } else {
                        // Unlike get_purchases, this failure event carries no "info" debug
                        // message, only the response code.
                        print_debug("failed with error code: " + response_code);
                        if (listener != null)
                        {
                            listener.add_event_param("phase","get_purchases_history");
                            listener.add_event_param("kind",purchases_kind);
                            listener.add_event_param("success", false);
                            listener.add_event_param("response_code", response_code);
                            listener.dispatch();
                        }
                    }
                }
            });

        } else {
            print_debug( "purchase client not ready" );
            if (listener != null)
            {
                // The not-ready path reports the normalised kind, even though the log line above
                // prints the raw argument.
                listener.add_event_param("phase", "get_purchases_history");
                listener.add_event_param("kind", kind);
                listener.add_event_param("success", false );
                listener.add_event_param("info", "client not ready" );
                listener.dispatch();
            }
        }
    }

    void destroy_connection ()
    {
        print_debug("Destroying billing client...");
        // endConnection is called only on a ready client, but the field is cleared in every case,
        // so the next init builds and connects a fresh client.
        if (check_client())
        {
            print_debug("ending connection");
            billing_client.endConnection();
        } else {
            print_debug("already disconnected");
        }
        // Until init is called again, check_client returns false and every query reports the
        // client as not ready.
        billing_client = null;
    }

    // interfaces --------------------------------------------------------------

    // PurchasesUpdatedListener
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Purchase updates routed here by setListener in init are only logged, so no event reaches
        // Lua from this path.
        print_debug("onPurchasesUpdated: "+billingResult+": "+purchases);
    }
}
