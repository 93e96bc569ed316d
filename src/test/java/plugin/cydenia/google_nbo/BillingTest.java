/*
 * Drives the billing plugin from Lua and checks the billing_event tables it sends to a listener
 * and the tables its sync call returns. MAIN loads the plugin as b and collects events in ev;
 * events() joins them for comparison. Tests that need a paid purchase add one to BillingClient's
 * owned in-app list through reflection and take it out in finally, so every other test sees no
 * purchases. Each game is finished after its test.
 */
package plugin.cydenia.google_nbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import launcher.Game;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    // b is the plugin; rec(e) records each billing_event as its sorted fields, tables in braces.
    private static final String MAIN = "b = require('plugin.cydenia.google_nbo') ev = {}\n"
            + "function dump(t) local k = {} for n, v in pairs(t) do\n"
            + "  k[#k + 1] = n .. '=' .. (type(v) == 'table' and '{' .. dump(v) .. '}' or tostring(v)) end\n"
            + "  table.sort(k) return table.concat(k, ';') end\n"
            + "function rec(e) ev[#ev + 1] = dump(e) end\n";
    /**
     * A purchase with purchaseState 1; its fields are expected back one by one in the Lua tables
     * below.
     */
    private static final String RECEIPT = "{\"orderId\":\"GPA.1\",\"packageName\":\"com.cydenia.mybabyfood\","
            + "\"productId\":\"no_ads\",\"purchaseTime\":1700000000000,\"purchaseState\":1,"
            + "\"purchaseToken\":\"tok\",\"acknowledged\":true,\"autoRenewing\":false}";

    /**
     * Kept in a field so that finish can close whichever game the test started last.
     */
    private Game game;

    private Game start() {
        return game = Game.run(MAIN);
    }

    /** Ends the game, which closes the plugin's shared billing connection for the next test. */
    @After
    public void finish() {
        // Null only when a test never called start.
        if (game != null) game.finish();
    }

    private String events() {
        // Events appear in arrival order, separated by " | ".
        return game.lua("return table.concat(ev, ' | ')");
    }

    /** The stand-in's owned in-app purchases: the account answers unpaid, and only this test hands it a paid one. */
    @SuppressWarnings("unchecked")
    private static List<Purchase> owned() throws Exception {
        // BillingClient.owned is private, so it is looked up and opened through reflection; the
        // tests add to the list it returns and expect the plugin to see the change.
        Method owned = BillingClient.class.getDeclaredMethod("owned", String.class);
        owned.setAccessible(true);
        // A static method, so the receiver is null.
        return (List<Purchase>) owned.invoke(null, BillingClient.SkuType.INAPP);
    }

    @Test
    public void initConnectsOnceAndSendsNothingWhileConnected() {
        start();
        // The first init connects and sends one init event with response code 0.
        game.lua("b.init{listener = rec}");
        assertEquals("name=billing_event;phase=init;response_code=0;success=true", events());
        // A second init while connected sends no new event, so the string is unchanged.
        game.lua("b.init{listener = rec}");
        assertEquals("name=billing_event;phase=init;response_code=0;success=true", events());
    }

    @Test
    public void clientIsReadyOnceConnectedUntilTheGameExits() {
        start();
        assertEquals("false", game.lua("return b.is_client_ready()"));
        game.lua("b.init{}");
        assertEquals("true", game.lua("return b.is_client_ready()"));
        // Finishing closes the connection, so the next game starts not ready and has to call init
        // again.
        game.finish();
        start();
        assertEquals("false", game.lua("return b.is_client_ready()"));
        game.lua("b.init{}");
        assertEquals("true", game.lua("return b.is_client_ready()"));
    }

    @Test
    public void getPurchasesAnswersThroughTheListener() {
        start();
        game.lua("b.get_purchases{kind = 'subs', listener = rec}");
        // Before init the listener gets a failure with info "client not ready" and no response
        // code.
        assertEquals("info=client not ready;kind=subs;name=billing_event;phase=get_purchases;success=false", events());
        // ev is cleared before connecting, so only the answers that follow are compared.
        game.lua("ev = {} b.init{}");
        // 'SUBS' in capitals is not read as subs: the second answer reports kind inapp.
        game.lua("b.get_purchases{kind = 'subs', listener = rec} b.get_purchases{kind = 'SUBS', listener = rec}");
        assertEquals("data={};kind=subs;name=billing_event;phase=get_purchases;response_code=0;success=true"
                + " | data={};kind=inapp;name=billing_event;phase=get_purchases;response_code=0;success=true", events());
    }

    @Test
    public void getPurchasesSyncReturnsTheTable() {
        start();
        // The sync call returns its table instead of sending an event; before init its info reads
        // "purchase client not ready" and the kind defaults to inapp.
        assertEquals("info=purchase client not ready;kind=inapp;success=false", game.lua("return dump(b.get_purchases_sync{})"));
        game.lua("b.init{}");
        assertEquals("data={};kind=subs;success=true", game.lua("return dump(b.get_purchases_sync{kind = 'subs'})"));
    }

    @Test
    public void getPurchasesHistoryHandsEachRecordToTheListener() throws Exception {
        Purchase paid = new Purchase(RECEIPT, "sig");
        // Added before start, so the game sees the purchase from its first call.
        owned().add(paid);
        try {
            start();
            game.lua("b.get_purchases_history{listener = rec}");
            assertEquals("info=client not ready;kind=inapp;name=billing_event;phase=get_purchases_history;success=false", events());
            game.lua("ev = {} b.init{}");
            game.lua("b.get_purchases_history{kind = 'subs', listener = rec}");
            assertEquals("data={};kind=subs;name=billing_event;phase=get_purchases_history;response_code=0;success=true", events());
            game.lua("ev = {} b.get_purchases_history{kind = 'inapp', listener = rec}");
            // A history record is keyed by product id and keeps only product id, purchase time,
            // receipt and token.
            assertEquals("data={no_ads={productIdentifier=no_ads;purchase_time=1700000000000;receipt=" + RECEIPT + ";token=tok}};"
                    + "kind=inapp;name=billing_event;phase=get_purchases_history;response_code=0;success=true", events());
        } finally {
            // Removed in finally even when an assert fails, so later tests again see no purchases.
            owned().remove(paid);
        }
    }

    @Test
    public void aPaidPurchaseReachesLuaWithEveryField() throws Exception {
        Purchase paid = new Purchase(RECEIPT, "sig");
        owned().add(paid);
        try {
            start();
            game.lua("b.init{}");
            game.lua("b.get_purchases{listener = rec}");
            // No developerPayload in the receipt: that one field is left out, the others stay.
            String purchase = "no_ads={auto_renewing=false;is_acknowledged=true;order_id=GPA.1;"
                    + "package_name=com.cydenia.mybabyfood;product_identifier=no_ads;purchase_state=purchased;"
                    + "purchase_state_code=1;purchase_time=1700000000000;purchase_token=tok;receipt=" + RECEIPT
                    + ";signature=sig}";
            // The state code 1 comes back as purchase_state "purchased" alongside
            // purchase_state_code 1.
            assertEquals("data={" + purchase + "};kind=inapp;name=billing_event;phase=get_purchases;response_code=0;success=true", events());
            // The sync call returns the same purchase table, without name and phase.
            assertEquals("data={" + purchase + "};kind=inapp;success=true", game.lua("return dump(b.get_purchases_sync{kind = 'inapp'})"));
        } finally {
            owned().remove(paid);
        }
    }

    @Test
    public void setDebugModePrintsTheLinesOfBothClasses() {
        start();
        String lines;
        try {
            // lines holds what was printed while debug mode was on and init ran.
            lines = Game.printed(() -> game.lua("b.SetDebugMode(true) b.init{}"));
        } finally {
            // Debug mode is turned off in finally, so the output stays quiet even if init throws.
            game.lua("b.SetDebugMode(false)");
        }
        assertTrue(lines, lines.contains("plugin.google_nbo 1.03: init\n"));
        // Lines under both prefixes are expected from a single init.
        assertTrue(lines, lines.contains("plugin.google_nbo.B 1.03: BILLING CLIENT READY with response code: 0\n"));
    }
}
