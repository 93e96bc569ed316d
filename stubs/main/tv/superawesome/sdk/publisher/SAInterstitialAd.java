// Stand-in for the SuperAwesome SDK's SAInterstitialAd: static settings kept as set, loads and plays of blank ads.
package tv.superawesome.sdk.publisher;

import android.content.Context;

/**
 * The settings are public static flags that loads and plays never read, and the context arguments
 * go unused.
 */
public class SAInterstitialAd {
    private static final SAAds ads = new SAAds(false);
    public static boolean production, testMode, parentalGate, backButton;

    public static void setListener(SAInterface listener) { ads.setListener(listener); }
    public static void setConfigurationProduction() { production = true; }
    public static void enableBackButton() { backButton = true; }
    public static void enableTestMode() { testMode = true; }
    public static void disableTestMode() { testMode = false; }
    public static void enableParentalGate() { parentalGate = true; }
    public static void disableParentalGate() { parentalGate = false; }

    public static boolean hasAdAvailable(int placementId) { return ads.hasAdAvailable(placementId); }
    public static void load(int placementId, Context context) { ads.load(placementId); }
    public static void play(int placementId, Context context) { ads.play(placementId); }
}
