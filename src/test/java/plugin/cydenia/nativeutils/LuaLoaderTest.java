/*
 * Checks the nativeutils Lua plugin: random UUIDs, the advertising id read at once or sent later
 * as an AdvertisingIdEvent, and the plugin's debug mode. deviceId reads the expected id straight
 * from AdvertisingIdClient for the application, so the plugin must return what the device gives.
 */
package plugin.cydenia.nativeutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import launcher.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
    private static final String START = "nu = require('plugin.cydenia.nativeutils')\n";

    private static String deviceId() throws Exception {
        return AdvertisingIdClient.getAdvertisingIdInfo(RuntimeEnvironment.getApplication()).getId();
    }

    @Test
    public void randomUuidIsNewEachCall() {
        Game game = Game.run(START + "a, b = nu.get_random_UUID(), nu.get_random_UUID()");
        // The pattern requires a version-4 UUID: lowercase hex, with the third group starting with
        // 4.
        assertTrue(game.lua("return a").matches("[0-9a-f]{8}-[0-9a-f]{4}-4[0-9a-f]{3}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertEquals("false", game.lua("return a == b"));
    }

    @Test
    public void advertisingIdIsTheDevicesAndIsStored() throws Exception {
        Game game = Game.run(START + "id = nu.getAdvertisingId()");
        assertEquals(deviceId(), game.lua("return id"));
        // After a read, the stored id equals the one just fetched.
        assertEquals(deviceId(), game.lua("return nu.getStoredAdvertisingId()"));
    }

    @Test
    public void advertisingIdFallsBackToZerosWithoutActivity() {
        Game game = Game.run(START);
        // Pausing, stopping and destroying the activity leaves the plugin without an activity, and
        // it then answers a fixed id of zeros.
        game.finish();
        assertEquals("00000000-0000-0000-0000-000000000000", game.lua("return nu.getAdvertisingId()"));
    }

    @Test
    public void asyncRequestSendsOneEventWithTheId() throws Exception {
        Game game = Game.run(START + "events = {}\n"
                + "Runtime:addEventListener('AdvertisingIdEvent', function(e) events[#events + 1] = e end)\n"
                + "answer = nu.requestAdvertisingId_async()");
        // The call returns true at once. Once the game has settled, exactly one event has arrived,
        // with the id in gaid, no error field, and the stored id updated.
        assertEquals("true", game.lua("return answer"));
        assertEquals("1", game.lua("return #events"));
        assertEquals(deviceId(), game.lua("return events[1].gaid"));
        assertEquals("nil", game.lua("return events[1].error"));
        assertEquals(deviceId(), game.lua("return nu.getStoredAdvertisingId()"));
        // sending the event leaves nothing behind on the Lua stack
        int[] top = {-1};
        // top starts at -1, so the check fails if the task never ran. settle lets the dispatched
        // task run before the assertion.
        game.activity().getRuntimeTaskDispatcher().send(runtime -> top[0] = runtime.getLuaState().getTop());
        Game.settle();
        assertEquals(0, top[0]);
    }

    @Test
    public void debugModePrintsDebugLinesAndWantsABoolean() {
        Game game = Game.run(START);
        String printed = Game.printed(() -> game.lua("nu.SetDebugMode(true) nu.get_random_UUID() nu.SetDebugMode(false) nu.get_random_UUID()"));
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one counts
        // the tag occurrences: two across the four calls.
        assertEquals(2, printed.split("plugin.nativeutils 1.04: ", -1).length - 1);
        assertTrue(printed.contains("get_random_UUID"));
        try {
            // A non-boolean argument raises a Lua argument error, which game.lua surfaces as a
            // RuntimeException. The call after the catch shows the plugin still answers.
            game.lua("nu.SetDebugMode('yes')");
            fail("a string is no boolean");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("bad argument #1 to 'SetDebugMode' (boolean expected, got string)"));
        }
        assertNotEquals(null, game.lua("return nu.get_random_UUID()"));
    }
}
