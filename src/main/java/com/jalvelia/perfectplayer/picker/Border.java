/*
 * Describes a horizontal position as a part of the canvas width plus a part of its height. resolve
 * turns that into a width fraction for a given canvas, and minus subtracts both parts.
 */
package com.jalvelia.perfectplayer.picker;

import android.graphics.Canvas;

/**
 * A horizontal place made of a part of the canvas width and a part of its height.
 */
public class Border {

    /** Second constructor argument: the fraction is of the canvas height. */
    public static final int HEIGHT = 3;

    private float ofWidth;
    private float ofHeight = 0f;

    public Border(float fraction) {
        ofWidth = fraction;
    }

    public Border(float fraction, int unit) {
        // Any unit other than HEIGHT takes the fraction as a part of the width.
        ofWidth = unit == HEIGHT ? 0f : fraction;
        ofHeight = unit == HEIGHT ? fraction : 0f;
    }

    public Border minus(Border other) {
        Border result = new Border(ofWidth - other.ofWidth);
        result.ofHeight = ofHeight - other.ofHeight;
        return result;
    }

    /** The place as a fraction of the canvas width. */
    public float resolve(Canvas canvas) {
        // On an 800x450 canvas, ofWidth 0.5 and ofHeight 0.1 give 0.5 + 0.1 * 450 / 800 = 0.55625.
        return ofWidth + ofHeight * canvas.getHeight() / canvas.getWidth();
    }
}
