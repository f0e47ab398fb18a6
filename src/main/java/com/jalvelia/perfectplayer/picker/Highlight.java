/*
 * Draws the scroll track and thumb for a WheelPicker's rows when they overflow the list area. The
 * thumb eases toward the place that the picker's scroll offset maps to. Bounds are canvas
 * fractions, and setProgress fades both bars.
 */
package com.jalvelia.perfectplayer.picker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.jalvelia.perfectplayer.AppConfig;

import java.util.ArrayList;

/**
 * The scroll indicator: a track at the list's edge with a thumb for the visible rows.
 */
public class Highlight {

    private float x;
    private float y;
    private float w;
    private float h;
    private float progress = 1f;
    private float thumbTop = -1f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Highlight(int mode, float x, float y, float w, float h) {
        setBounds(x, y, w, h);
    }

    public void setBounds(float x, float y, float w, float h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /** Puts the thumb in its place at the next draw, without easing. */
    public void reset() {
        thumbTop = -1f;
    }

    public boolean draw(WheelPicker picker, Canvas canvas, ArrayList<SceneNode> items,
                        float paddingTop, float itemHeight) {
        // h and paddingTop are fractions of the canvas height, as is itemHeight.
        float listHeight = h - paddingTop;
        float total = items == null ? 0f : items.size() * itemHeight;
        // When all rows fit, nothing is drawn and the method returns false.
        if (total <= listHeight) {
            return false;
        }
        float edge = picker.edgeWidth * canvas.getWidth();
        // The bar sits at the left edge for right-to-left layouts, and otherwise flush with the
        // right edge.
        float left = AppConfig.rightToLeft ? x * canvas.getWidth()
                : (x + w) * canvas.getWidth() - edge;
        float top = (y + paddingTop) * canvas.getHeight();
        float track = listHeight * canvas.getHeight();
        float target = top + track * picker.getScrollOffset() / total;
        // A negative value snaps the thumb into place. Otherwise the thumb closes 30% of the gap
        // each draw, so from 100 toward 200 it moves to 130.
        thumbTop = thumbTop < 0f ? target : thumbTop + (target - thumbTop) * 0.3f;

        paint.setColor(0xFF546E7A);
        paint.setAlpha((int) (255 * progress));
        canvas.drawRect(left, top, left + edge, top + track, paint);
        paint.setColor(0xFFECEFF1);
        paint.setAlpha((int) (255 * progress));
        // The thumb's length is the track times the visible share: 10 rows of 0.1 in a 0.5 list
        // give half the track.
        canvas.drawRect(left, thumbTop, left + edge, thumbTop + track * listHeight / total, paint);
        return true;
    }
}
