package com.jalvelia.perfectplayer.picker;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A soft dark band outside the sides and bottom of a picker's bounds.
 */
public class Shadow {

    private static final float SIZE = 0.015f;

    private float x;
    private float y;
    private float w;
    private float h;
    private float progress = 1f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Shadow(float x, float y, float w, float h) {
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

    public void draw(Canvas canvas) {
        float size = SIZE * canvas.getHeight();
        paint.setColor(0xFF000000);
        paint.setAlpha((int) (160 * progress));
        paint.setMaskFilter(new BlurMaskFilter(size, BlurMaskFilter.Blur.NORMAL));
        // Moved down so that the top edge stays hidden under the picker.
        canvas.drawRect(x * canvas.getWidth(), y * canvas.getHeight() + size,
                (x + w) * canvas.getWidth(), (y + h) * canvas.getHeight() + size / 2f, paint);
    }
}
