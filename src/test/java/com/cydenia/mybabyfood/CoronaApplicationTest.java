/*
 * Checks two behaviours of the app's Lua runtime under Robolectric: the package lookup that Lua
 * calls as cydeniaLib.PackagesFunction, and the order in which a CoronaRuntimeListener hears
 * lifecycle calls. Each test starts a game from a Lua script through Game.run and reads results
 * back as strings through game.lua.
 */
package com.cydenia.mybabyfood;

import static org.junit.Assert.assertEquals;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;

import launcher.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoronaApplicationTest {

    @Test
    public void packagesFunctionTellsInstalledPackages() {
        // The app's own package counts as installed, while an unknown name and the empty string do
        // not; all three answers go into one Lua table so that a single string compares them.
        Game game = Game.run("installed = {cydeniaLib.PackagesFunction('com.cydenia.mybabyfood'),"
                + " cydeniaLib.PackagesFunction('com.example.not.installed'), cydeniaLib.PackagesFunction('')}");
        assertEquals("true false false", game.lua("return table.concat({tostring(installed[1]), tostring(installed[2]), tostring(installed[3])}, ' ')"));
        // With no argument at all, the function still pushes false rather than failing.
        assertEquals("false", game.lua("return cydeniaLib.PackagesFunction()"));
    }

    @Test
    public void runtimeListenersFollowTheLifecycle() {
        final List<String> calls = new ArrayList<>();
        // Registered before Game.run, so the expected list begins with loaded and started.
        CoronaEnvironment.addRuntimeListener(new CoronaRuntimeListener() {
            public void onLoaded(CoronaRuntime runtime) { calls.add("loaded"); }
            public void onStarted(CoronaRuntime runtime) { calls.add("started"); }
            public void onSuspended(CoronaRuntime runtime) { calls.add("suspended"); }
            public void onResumed(CoronaRuntime runtime) { calls.add("resumed"); }
            public void onExiting(CoronaRuntime runtime) { calls.add("exiting"); }
        });
        Game game = Game.run("");
        game.pauseAndResume();
        game.finish();
        // One pause and resume adds suspended and resumed; finishing adds a second suspended
        // before exiting.
        assertEquals("[loaded, started, suspended, resumed, suspended, exiting]", calls.toString());
    }
}
