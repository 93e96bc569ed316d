// Stand-in for the SuperAwesome SDK's SAVideoAd: static settings kept as set, loads and plays of blank videos.
package tv.superawesome.sdk.publisher;

import android.content.Context;

/**
 * Records each setting in a public static flag, and passes listener, availability checks, loads
 * and plays to one shared SAAds, ignoring every Context argument.
 */
public class SAVideoAd {
    private static final SAAds ads = new SAAds(true);
    public static boolean production, testMode, parentalGate, backButton, closeButton, closeAtEnd, smallClickButton;

    public static void setListener(SAInterface listener) { ads.setListener(listener); }
    public static void setConfigurationProduction() { production = true; }
    public static void enableTestMode() { testMode = true; }
    public static void disableTestMode() { testMode = false; }
    public static void enableParentalGate() { parentalGate = true; }
    public static void disableParentalGate() { parentalGate = false; }
    public static void enableBackButton() { backButton = true; }
    public static void disableBackButton() { backButton = false; }
    public static void enableCloseButton() { closeButton = true; }
    public static void disableCloseButton() { closeButton = false; }
    public static void disableCloseAtEnd() { closeAtEnd = false; }
    public static void disableSmallClickButton() { smallClickButton = false; }

    public static boolean hasAdAvailable(int placementId) { return ads.hasAdAvailable(placementId); }
    public static void load(int placementId, Context context) { ads.load(placementId); }
    public static void play(int placementId, Context context) { ads.play(placementId); }
}
