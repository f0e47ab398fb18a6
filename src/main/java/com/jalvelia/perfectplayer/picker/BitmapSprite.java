/*
 * Draws one bitmap inside a node's padded content, stretched or fitted, and guards it against
 * stale loads. Each set bumps a generation, and a loader holding an older generation has its
 * result dropped. An owning sprite recycles the bitmap it replaces.
 */
package com.jalvelia.perfectplayer.picker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * A bitmap drawn in a node; an owner recycles the bitmaps that it lets go.
 */
public class BitmapSprite extends SceneNode {

    private final boolean owner;
    /**
     * Volatile so that getBitmap can read it without the lock that the setters and drawContent
     * hold.
     */
    private volatile Bitmap bitmap = null;
    private int scaleMode = 0;
    private final RectF target = new RectF();
    private int generation = 0;

    public BitmapSprite(boolean owner) {
        this.owner = owner;
    }

    public synchronized void setBitmap(Bitmap bitmap) {
        // Every set counts, including null or the same bitmap, so any load begun before it is
        // dropped.
        generation++;
        // Setting the same bitmap again never recycles it.
        if (owner && this.bitmap != null && this.bitmap != bitmap) {
            this.bitmap.recycle();
        }
        this.bitmap = bitmap;
    }

    /** Counts the bitmaps set, so that a load can tell that another was set after it began. */
    public synchronized int getGeneration() {
        return generation;
    }

    /** Sets the bitmap unless another was set since getGeneration() returned generation. */
    public synchronized void setBitmap(Bitmap bitmap, int generation) {
        // A load reads generation 3, another bitmap is then set, making it 4, and the load's later
        // call with 3 does nothing.
        if (generation == this.generation) {
            setBitmap(bitmap);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setPadding(float[] padding) {
        setItemPadding(padding);
    }

    /** 0 stretches the bitmap over the padded bounds, 1 fits it inside them. */
    public void setScaleMode(int mode) {
        scaleMode = mode;
    }

    @Override
    public void recycle() {
        setBitmap(null);
    }

    public void draw(Canvas canvas) {
        draw(canvas, null);
    }

    @Override
    protected synchronized void drawContent(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        target.set(content);
        if (scaleMode == 1) {
            // In fit mode, content of 200x100 and a 100x100 bitmap give scale 1: a 100x100 target
            // centred, with 50 px to either side.
            float scale = Math.min(content.width() / bitmap.getWidth(),
                    content.height() / bitmap.getHeight());
            float w = bitmap.getWidth() * scale;
            float h = bitmap.getHeight() * scale;
            target.set(content.centerX() - w / 2f, content.centerY() - h / 2f,
                    content.centerX() + w / 2f, content.centerY() + h / 2f);
        }
        // The node's paint may still carry the alpha of a background fill from SceneNode.draw.
        paint.setAlpha(255);
        canvas.drawBitmap(bitmap, null, target, paint);
    }
}
