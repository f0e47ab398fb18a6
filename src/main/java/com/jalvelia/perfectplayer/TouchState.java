/*
 * Keeps one pointer's state in static fields so that every picker sees the same gesture. update()
 * sorts each MotionEvent by its action. The accessors then let a node test where the press began
 * and ended, how far it wandered, and how much wheel scroll is waiting.
 */
package com.jalvelia.perfectplayer;

import android.view.MotionEvent;

/**
 * The pointer state that the app's view feeds from onTouchEvent and onGenericMotionEvent, and
 * that each picker reads as it draws. Places are in pixels, -1 before any touch.
 */
public class TouchState {

    private static float downX = -1f;
    private static float downY = -1f;
    private static float pointerX = -1f;
    private static float pointerY = -1f;
    private static float lastX = -1f;
    private static float lastY = -1f;
    private static long downTime = 0;
    private static float travelX = 0f;
    private static float travelY = 0f;
    private static float pendingScroll = 0f;
    private static boolean touched = false;

    /**
     * pointerX and pointerY are written after the switch, so a move or up step measures its
     * distance from the previous event's place.
     */
    public static void update(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                // A new press clears the release point, so the tap test in SceneNode.draw, which
                // needs both points inside a node, fails until the finger lifts.
                lastX = -1f;
                lastY = -1f;
                downTime = System.currentTimeMillis();
                travelX = 0f;
                travelY = 0f;
                touched = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Travel adds the absolute step on each axis rather than the net shift: 5 px right
                // then 5 px left gives travelX 10.
                travelX += Math.abs(x - pointerX);
                travelY += Math.abs(y - pointerY);
                break;
            case MotionEvent.ACTION_UP:
                travelX += Math.abs(x - pointerX);
                travelY += Math.abs(y - pointerY);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Clearing the press point makes the tap test fail for a cancelled gesture; the
                // previous release point is kept.
                downX = -1f;
                downY = -1f;
                break;
            case MotionEvent.ACTION_SCROLL:
                // Wheel input adds up here with its sign flipped, so +1 on AXIS_VSCROLL lowers it
                // by 1. It keeps adding up until a reader resets it with setPendingScroll.
                pendingScroll -= event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                break;
        }
        pointerX = x;
        pointerY = y;
    }

    public static float downX() {
        return downX;
    }

    public static float downY() {
        return downY;
    }

    public static float pointerX() {
        return pointerX;
    }

    public static float pointerY() {
        return pointerY;
    }

    public static float lastX() {
        return lastX;
    }

    public static float lastY() {
        return lastY;
    }

    public static long downTime() {
        return downTime;
    }

    public static float travelX() {
        return travelX;
    }

    public static float travelY() {
        return travelY;
    }

    public static float pendingScroll() {
        return pendingScroll;
    }

    public static void setPendingScroll(float rows) {
        pendingScroll = rows;
    }

    public static boolean isTouched() {
        return touched;
    }

    public static void setTouched(boolean touched) {
        TouchState.touched = touched;
    }
}
