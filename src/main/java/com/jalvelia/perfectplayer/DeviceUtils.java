/*
 * Answers what kind of device runs the app, and holds the title and subtitle colours and the
 * margin-based paddings that the pickers share.
 */
package com.jalvelia.perfectplayer;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

/**
 * What the device is, and the colours and paddings that the pickers share.
 */
public class DeviceUtils {

    /**
     * True only when the device runs API level 18 or later.
     */
    public static final boolean clipSupported = Build.VERSION.SDK_INT >= 18;
    /** Background id of the panel behind a picker on a TV. */
    public static int tvBackgroundId = 3;
    public static int titleTextColor = 0xFFFFFFFF;
    public static int titleBackgroundColor = 0xFF1565C0;
    public static int subtitleTextColor = 0xFFE0E0E0;

    public static boolean isTvLayout() {
        // Masks the mode-type bits out of the system uiMode, so other flags kept in the same field
        // cannot hide a television.
        int uiMode = Resources.getSystem().getConfiguration().uiMode;
        return (uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static boolean isLowEnd() {
        return Runtime.getRuntime().maxMemory() < 64L * 1024 * 1024;
    }

    /** Padding by top, right, bottom, left: each flag times the margin. */
    public static float[] edges(int top, int right, int bottom, int left) {
        // With margin 0.02, edges(1, 0, 1, 0) gives {0.02, 0, 0.02, 0}, and a flag of 2 doubles
        // that side.
        return new float[]{top * AppConfig.margin, right * AppConfig.margin,
                bottom * AppConfig.margin, left * AppConfig.margin};
    }

    public static float[] defaultPadding() {
        return edges(1, 1, 1, 1);
    }
}
