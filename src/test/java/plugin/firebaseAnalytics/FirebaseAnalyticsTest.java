/*
 * Checks the Firebase Analytics and Crashlytics Lua plugin by capturing what the Firebase calls
 * print on System.out and keeping only the lines that start with a given call name. start requires
 * the plugin and calls init before any logging. Event parameters go from Lua tables into a Bundle,
 * and its printed form shows each value's Java type.
 */
package plugin.firebaseAnalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import launcher.Game;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseAnalyticsTest {

    private static Game start() {
        return Game.run("fa = require('plugin.firebaseAnalytics') fa.init()");
    }

    /** Lines printed on System.out while the chunk runs that start with the prefix. */
    private static List<String> printed(Game game, String chunk, String prefix) {
        // \R matches any line break sequence, so the split works with either line ending.
        return Arrays.stream(Game.printed(() -> game.lua(chunk)).split("\\R"))
                .filter(l -> l.startsWith(prefix)).collect(Collectors.toList());
    }

    @Test
    public void initReturnsTrueAndMakesTheInstanceOnce() {
        Game game = Game.run("fa = require('plugin.firebaseAnalytics')");
        // Two init calls print one getInstance, given the application rather than the activity,
        // and both calls return true.
        List<String> lines = printed(game, "a = fa.init() b = fa.init()", "FirebaseAnalytics.getInstance(");
        assertEquals("[FirebaseAnalytics.getInstance(com.cydenia.mybabyfood.CoronaApplication)]", lines.toString());
        assertEquals("true true", game.lua("return tostring(a) .. ' ' .. tostring(b)"));
    }

    @Test
    public void logEventSendsEachValueWithItsType() {
        Game game = start();
        // Strings stay strings even when they look like numbers ('007'), and the number key 2.5
        // becomes the string key "2.5". level=3 arrives as 3.0 (Double) here, next to price=1.5,
        // but as 3 (Long) in the second call, where every number is whole.
        assertEquals("[FirebaseAnalytics.logEvent(\"shop\", Bundle{\"2.5\"=\"x\" (String), \"code\"=\"007\" (String),"
                        + " \"item\"=\"apple\" (String), \"level\"=3.0 (Double), \"ok\"=true (Boolean), \"price\"=1.5 (Double)})]",
                printed(game, "fa.LogEvent('shop', {item='apple', code='007', price=1.5, level=3, ok=true, [2.5]='x'})",
                        "FirebaseAnalytics.logEvent").toString());
        assertEquals("[FirebaseAnalytics.logEvent(\"level_up\", Bundle{\"level\"=3 (Long), \"who\"=\"bo\" (String)})]",
                printed(game, "fa.LogEvent('level_up', {level=3, who='bo'})", "FirebaseAnalytics.logEvent").toString());
    }

    @Test
    public void logEventTypedKeepsMatchingEntriesOnly() {
        Game game = start();
        // A typed entry is kept only when it has a known kind and a value of the matching type. e
        // (integer kind, string value), f (no kind), g (kind float) and k (no value) are dropped.
        // Plain values pass through, with a plain number as Double (i=4 gives 4.0), and the array
        // entry [1] is skipped.
        assertEquals("[FirebaseAnalytics.logEvent(\"ev\", Bundle{\"a\"=\"s\" (String), \"b\"=false (Boolean),"
                        + " \"c\"=7 (Long), \"d\"=1.5 (Double), \"h\"=\"plain\" (String), \"i\"=4.0 (Double),"
                        + " \"j\"=true (Boolean)})]",
                printed(game, "fa.LogEvent_typed('ev', {a={kind='string', value='s'}, b={kind='boolean', value=false},"
                        + " c={kind='integer', value=7}, d={kind='double', value=1.5}, e={kind='integer', value='7'},"
                        + " f={value=1}, g={kind='float', value=1}, k={kind='string'}, h='plain', i=4, j=true,"
                        + " [1]='skipped'})", "FirebaseAnalytics.logEvent").toString());
        // Without a table of parameters nothing is sent, and Lua gets no error.
        assertEquals("[]", printed(game, "fa.LogEvent_typed('ev', 5)", "FirebaseAnalytics.logEvent").toString());
    }

    @Test
    public void logScreenUsesTheRunningActivity() {
        Game game = start();
        // The screen is set on the running CoronaActivity, with null as the class name.
        assertEquals("[FirebaseAnalytics.setCurrentScreen(com.ansca.corona.CoronaActivity, \"menu\", null)]",
                printed(game, "fa.LogScreen('menu')", "FirebaseAnalytics.setCurrentScreen").toString());
    }

    @Test
    public void setUserProperties() {
        Game game = start();
        assertEquals("[FirebaseAnalytics.setUserProperty(\"tier\", \"gold\")]",
                printed(game, "fa.SetUserProperties('tier', 'gold')", "FirebaseAnalytics.setUserProperty").toString());
    }

    @Test
    public void logErrorLogsAndRecordsTheMessage() {
        Game game = start();
        // LogError gets the Crashlytics instance twice: first to log the message, then to record
        // an Exception carrying it, in that order.
        assertEquals("[FirebaseCrashlytics.getInstance(), FirebaseCrashlytics.log(\"boom\"), FirebaseCrashlytics.getInstance(),"
                        + " FirebaseCrashlytics.recordException(java.lang.Exception: boom)]",
                printed(game, "fa.LogError('boom')", "FirebaseCrashlytics.").toString());
    }

    @Test
    public void setMessageSendsOnlyANonEmptyMessage() {
        Game game = start();
        // An empty string and a missing message are both skipped.
        assertEquals("[FirebaseCrashlytics.log(\"hi\")]",
                printed(game, "fa.SetMessage('hi') fa.SetMessage('') fa.SetMessage()", "FirebaseCrashlytics.log").toString());
    }

    @Test
    public void setKeyValueSetsNumbersBooleansAndStringsOnly() {
        Game game = start();
        // Numbers go as double (5 gives 5.0), and booleans and strings as they are. A nil value, a
        // table value, a missing value and an empty key each set nothing.
        assertEquals("[FirebaseCrashlytics.setCustomKey(\"n\", 5.0 (double)), FirebaseCrashlytics.setCustomKey(\"b\", true (boolean)),"
                        + " FirebaseCrashlytics.setCustomKey(\"s\", \"v\" (String))]",
                printed(game, "fa.SetKeyValue('n', 5) fa.SetKeyValue('b', true) fa.SetKeyValue('s', 'v')"
                        + " fa.SetKeyValue('x', nil) fa.SetKeyValue('t', {}) fa.SetKeyValue('', 1) fa.SetKeyValue('y')",
                        "FirebaseCrashlytics.setCustomKey").toString());
    }

    @Test
    public void testForcedCrashThrowsOnlyInDebugMode() {
        Game game = start();
        // With debug mode off the call does not throw, so pcall returns true.
        assertEquals("true", game.lua("return pcall(fa.testForcedCrash)"));
        // Once debug mode is on, pcall catches an error whose text contains Test Crash.
        String err = game.lua("fa.SetDebugMode(true) local ok, e = pcall(fa.testForcedCrash) return tostring(ok) .. ' ' .. tostring(e)");
        assertTrue(err, err.startsWith("false ") && err.contains("Test Crash"));
    }

    @Test
    public void setDebugModeTurnsThePluginsOwnLinesOnAndOff() {
        Game game = start();
        // Debug lines carry the plugin tag and version. With debug mode off, LogScreen prints
        // none.
        assertEquals("[plugin.firebase 1.09: Log screen: a]",
                printed(game, "fa.SetDebugMode(true) fa.LogScreen('a')", "plugin.firebase").toString());
        assertEquals("[]", printed(game, "fa.SetDebugMode(false) fa.LogScreen('b')", "plugin.firebase").toString());
        // A string argument raises an error, so pcall returns false.
        assertEquals("false", game.lua("return pcall(fa.SetDebugMode, 'yes')"));
    }
}
