/*
 * Maps a background id to a colour and writes it into a paint, with its alpha scaled by progress.
 */
package com.jalvelia.perfectplayer.picker;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * The colours of the background ids; 0 is none.
 */
public class Background {

    private static final int[] COLORS = {
            0x00000000, // 0: none
            0xFF263238, // 1: list panel
            0xFF37474F, // 2: row
            0xFF1B3A4B, // 3: TV panel (DeviceUtils.tvBackgroundId)
            0xFF4A2C3F, // 4: accent row
    };

    public static void apply(int id, float progress, Paint paint) {
        // Ids outside the table fall back to fully transparent, like 0.
        int color = id > 0 && id < COLORS.length ? COLORS[id] : 0;
        paint.setColor(color);
        // Progress 0.5 on an opaque colour gives alpha 127.
        paint.setAlpha((int) (Color.alpha(color) * progress));
    }
}
