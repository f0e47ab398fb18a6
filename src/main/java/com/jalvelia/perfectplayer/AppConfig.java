/*
 * Mutable static display settings shared by the whole app. DeviceUtils.edges multiplies margin
 * into paddings, and textScaleIndex picks an entry of textScales, where the default 1 gives a
 * factor of 1.0.
 */
package com.jalvelia.perfectplayer;

import android.content.res.Resources;

/**
 * The app's display settings. Sizes are fractions of the canvas height; the app may change them.
 */
public class AppConfig {

    public static float margin = 0.02f;
    public static float fullRatio = 0.1f;
    public static float sizeRatio = 0.08f;
    public static boolean posterOnLeft = false;
    public static boolean rightToLeft = false;
    public static float[] textScales = {0.85f, 1.0f, 1.2f, 1.4f};
    public static int textScaleIndex = 1;

    /** How many pixels a press may move and still count as held still: 8 dp. */
    public static float getDragThreshold() {
        // With a display density of 2 this gives 16 pixels.
        return 8f * Resources.getSystem().getDisplayMetrics().density;
    }
}
