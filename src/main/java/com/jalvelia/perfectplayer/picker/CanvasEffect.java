/*
 * Clips a canvas when apply is called. A chained effect applies its outer clip first, so its
 * rectangle narrows what the outer clip left.
 */
package com.jalvelia.perfectplayer.picker;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * A clip: to a path, or to an outer clip and then a rectangle, read when it is applied.
 */
public class CanvasEffect {

    private Path path = null;
    private CanvasEffect outer = null;
    /**
     * Kept by reference, so moving the rectangle after construction moves the clip.
     */
    private RectF rect = null;

    public CanvasEffect(Path path) {
        this.path = path;
    }

    public CanvasEffect(CanvasEffect outer, RectF rect) {
        this.outer = outer;
        this.rect = rect;
    }

    /**
     * Clips only shrink and last until a restore, so apply belongs inside a save, as in
     * SceneNode.draw.
     */
    public void apply(Canvas canvas) {
        if (outer != null) {
            outer.apply(canvas);
        }
        if (path != null) {
            canvas.clipPath(path);
        }
        if (rect != null) {
            canvas.clipRect(rect);
        }
    }
}
