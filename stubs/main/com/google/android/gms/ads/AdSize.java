// Stand-in for Google Mobile Ads' AdSize: the named banner sizes and custom sizes in dp, with their
// sizes in pixels on the device (full width and automatic height follow the screen).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    private static final int FULL_WIDTH = -1;
    private static final int AUTO_HEIGHT = -2;

    public static final AdSize BANNER = new AdSize(320, 50, "BANNER");
    public static final AdSize FULL_BANNER = new AdSize(468, 60, "FULL_BANNER");
    public static final AdSize LARGE_BANNER = new AdSize(320, 100, "LARGE_BANNER");
    public static final AdSize LEADERBOARD = new AdSize(728, 90, "LEADERBOARD");
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250, "MEDIUM_RECTANGLE");
    public static final AdSize FLUID = new AdSize(-3, -4, "FLUID");
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT, "SMART_BANNER");

    private final int width;
    private final int height;
    private final String name;

    public AdSize(int width, int height) {
        this(width, height, width + "x" + height);
    }

    private AdSize(int width, int height, String name) {
        this.width = width;
        this.height = height;
        this.name = name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** A negative width (full width, fluid) takes the whole screen width. */
    public int getWidthInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return width < 0 ? metrics.widthPixels : Math.round(width * metrics.density);
    }

    /** A negative height (automatic, fluid) is 32, 50 or 90 dp, as the screen is short, medium or tall. */
    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (height >= 0) return Math.round(height * metrics.density);
        float screenDp = metrics.heightPixels / metrics.density;
        return Math.round((screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90) * metrics.density);
    }

    @Override
    public String toString() {
        return name;
    }
}
