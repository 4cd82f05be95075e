package com.utils.tools;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen size in pixels, and the scales from the game's design units to pixels.
 */
public class ScreenUtil {
    /** The native game lays out its scenes on a design size of 1280x720 units. */
    private static final float DESIGN_WIDTH = 1280f;
    private static final float DESIGN_HEIGHT = 720f;

    private static int screenWidth = 0;
    public static int screenHeight = 0;

    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static float scaleX() {
        return screenWidth / DESIGN_WIDTH;
    }

    public static float scaleY() {
        return screenHeight / DESIGN_HEIGHT;
    }
}
