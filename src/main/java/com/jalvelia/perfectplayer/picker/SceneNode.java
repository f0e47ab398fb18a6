/*
 * Draws one node each frame from fractional bounds, then reports whether the current tap landed on
 * it. draw turns the fractions into the pixel rect and content, and saves the canvas, fading it
 * when animProgress is below 1. It then applies the clip, fills the background style and selection
 * tint, and lets a subclass draw its content. Last it restores the canvas and tests TouchState.
 * Subclasses override drawContent, and override layout or recycle to drop cached work.
 */
package com.jalvelia.perfectplayer.picker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.jalvelia.perfectplayer.TouchState;

/**
 * The base of all that a picker draws. Bounds are fractions of the canvas, padding fractions of
 * its height by top, right, bottom and left.
 */
public class SceneNode {

    private static final int SELECTED_COLOR = 0x40FFFFFF;

    /**
     * A Background id filled behind the node; 0 draws nothing.
     */
    public int style = 0;

    protected float xFraction;
    protected float yFraction;
    protected float widthFraction;
    protected float heightFraction;
    /**
     * setItemPadding keeps the caller's array, so later changes to it show at the next draw.
     */
    protected float[] padding = new float[4];
    protected boolean selected = false;
    protected boolean selectable = true;
    /**
     * Subtracted from yFraction at draw time, so raising it moves the node up by that fraction of
     * the canvas height.
     */
    protected float scrollOffset = 0f;
    protected float animProgress = 1f;
    protected int textStyle = 0;
    protected int itemAlign = 0;
    protected boolean centerText = false;
    /**
     * These two flags measure the width and the left side from the canvas height instead of its
     * width.
     */
    protected boolean verticalWidth = false;
    protected boolean verticalLeft = false;

    /** The drawn rectangle and its padded content, in pixels, as of the last draw. */
    protected RectF rect = new RectF();
    protected RectF content = new RectF();
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void setBounds(float x, float y, float w, float h) {
        xFraction = x;
        yFraction = y;
        widthFraction = w;
        heightFraction = h;
    }

    public void setItemPadding(float[] padding) {
        this.padding = padding;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setScrollOffset(float offset) {
        scrollOffset = offset;
    }

    public void setAnimProgress(float progress) {
        animProgress = progress;
    }

    public void setTextStyle(int style) {
        textStyle = style;
    }

    public void setItemAlign(int align) {
        itemAlign = align;
    }

    public void setCenterText(boolean centered) {
        centerText = centered;
    }

    public void setVerticalWidth(boolean vertical) {
        verticalWidth = vertical;
    }

    public void setVerticalLeft(boolean left) {
        verticalLeft = left;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /** Drops what was laid out, so the next draw lays it out again. */
    public void layout() {
    }

    public void recycle() {
        layout();
    }

    /**
     * Draws the node, clipped by clip, and returns 1 when the last touch went down and came up
     * inside it.
     */
    public int draw(Canvas canvas, CanvasEffect clip) {
        float ch = canvas.getHeight();
        // On an 800x450 canvas with xFraction 0.25, x is 200 px, or 112.5 px when verticalLeft is
        // set.
        float x = xFraction * (verticalLeft ? ch : canvas.getWidth());
        float y = (yFraction - scrollOffset) * ch;
        float w = widthFraction * (verticalWidth ? ch : canvas.getWidth());
        rect.set(x, y, x + w, y + heightFraction * ch);
        // Padding index 3 is the left side, 0 the top, 1 the right and 2 the bottom; 0.02 on a 450
        // px canvas trims 9 px.
        content.set(rect.left + padding[3] * ch, rect.top + padding[0] * ch,
                rect.right - padding[1] * ch, rect.bottom - padding[2] * ch);

        if (animProgress < 1f) {
            // A layer fades everything drawn inside it at once, and a negative progress is clamped
            // to fully transparent.
            canvas.saveLayerAlpha(rect, (int) (255 * Math.max(0f, animProgress)));
        } else {
            // Both branches save, so the single restore below also drops any clip or translate
            // that drawContent adds.
            canvas.save();
        }
        if (clip != null) {
            clip.apply(canvas);
        }
        if (style != 0) {
            Background.apply(style, 1f, paint);
            canvas.drawRect(rect, paint);
        }
        if (selected) {
            paint.setColor(SELECTED_COLOR);
            canvas.drawRect(rect, paint);
        }
        drawContent(canvas);
        canvas.restore();

        // lastX stays set until the next press, so a tapped node keeps returning 1 on each draw
        // until then.
        boolean tapped = rect.contains(TouchState.downX(), TouchState.downY())
                && rect.contains(TouchState.lastX(), TouchState.lastY());
        return selectable && tapped ? 1 : 0;
    }

    /** What a subclass draws inside the node, the canvas already clipped and faded. */
    protected void drawContent(Canvas canvas) {
    }
}
