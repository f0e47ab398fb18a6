/*
 * Extends TextStyle with a background fill, a line limit with an end ellipsis, and a timed
 * horizontal scroll for one long line. The scroll is driven by the clock at each draw.
 */
package com.jalvelia.perfectplayer.picker.widget;

import android.graphics.Canvas;
import android.text.StaticLayout;
import android.text.TextUtils;

/**
 * A text node with a background colour, a limit on its lines and, on one line, a text that
 * scrolls when it is wider than the label.
 */
public class TextLabel extends TextStyle {

    /** Scrolling speed: text sizes a second. */
    private static final float SPEED = 3f;

    public int backgroundColor = 0;
    public int maxLines = Integer.MAX_VALUE;

    private boolean scrolling = false;
    private int delay = 0;
    private int pause = 0;
    private long scrollStart = 0;

    /**
     * With on, a one-line text wider than the label stays delay ms, scrolls left until its end
     * shows, stays pause ms, and starts over.
     */
    public void setScrolling(boolean on, int delay, int pause) {
        scrolling = on;
        this.delay = delay;
        this.pause = pause;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (backgroundColor != 0) {
            paint.setColor(backgroundColor);
            canvas.drawRect(rect, paint);
        }
        super.drawContent(canvas);
    }

    @Override
    protected StaticLayout.Builder layoutBuilder(CharSequence shown, int width) {
        // Each rebuild of the layout restarts the scroll cycle.
        scrollStart = System.currentTimeMillis();
        if (scrolling && maxLines == 1) {
            // A scrolling one-liner is laid out as wide as its text, so it neither wraps nor gets
            // an ellipsis; the extra width is what scrollX moves through.
            width = Math.max(width, (int) Math.ceil(
                    textPaint.measureText(shown, 0, shown.length())));
        }
        return super.layoutBuilder(shown, width)
                .setMaxLines(maxLines).setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected float scrollX() {
        float overflow = textLayout.getWidth() - content.width();
        if (overflow <= 0f) {
            return 0f;
        }
        // At a text size of 30 px, one pixel takes 1000 / 90, about 11 ms. So 200 px of overflow
        // with delay 1000 and pause 1000 gives a cycle of about 4222 ms.
        float msPerPixel = 1000f / (SPEED * textPaint.getTextSize());
        long cycle = Math.max(1, delay + (long) (overflow * msPerPixel) + pause);
        long t = (System.currentTimeMillis() - scrollStart) % cycle;
        // Before the delay ends, t - delay is negative and clamps to 0; after the scroll, the
        // offset holds at overflow through the pause.
        return Math.min(overflow, Math.max(0f, (t - delay) / msPerPixel));
    }
}
