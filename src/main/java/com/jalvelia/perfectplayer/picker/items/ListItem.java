/*
 * Draws the row's own background and selection, then splits its padded content into equal columns.
 * Each part is drawn in its column with the row's selection, scroll and fade.
 */
package com.jalvelia.perfectplayer.picker.items;

import android.graphics.Canvas;

import com.jalvelia.perfectplayer.picker.CanvasEffect;
import com.jalvelia.perfectplayer.picker.SceneNode;

/**
 * A row made of parts side by side in equal widths. Its draw returns 100 + the index of the part
 * that was tapped, 0 when none was.
 */
public class ListItem extends SceneNode {

    private final SceneNode[] parts;

    public ListItem(SceneNode... parts) {
        this.parts = parts;
    }

    @Override
    public void layout() {
        for (SceneNode part : parts) {
            part.layout();
        }
    }

    @Override
    public void recycle() {
        for (SceneNode part : parts) {
            part.recycle();
        }
    }

    @Override
    public int draw(Canvas canvas, CanvasEffect clip) {
        // The row's own tap result is dropped, so only the parts report; the content rect that
        // this call sets gives their places.
        super.draw(canvas, clip);
        float partWidth = content.width() / parts.length;
        int result = 0;
        for (int i = 0; i < parts.length; i++) {
            // Pixels become fractions again, and scrollOffset is added back because each part
            // subtracts it in its own draw. Three parts across 600 px get 200 px each.
            parts[i].setBounds((content.left + i * partWidth) / canvas.getWidth(),
                    content.top / canvas.getHeight() + scrollOffset,
                    partWidth / canvas.getWidth(), content.height() / canvas.getHeight());
            parts[i].setSelected(selected);
            parts[i].setScrollOffset(scrollOffset);
            parts[i].setAnimProgress(animProgress);
            if (parts[i].draw(canvas, clip) > 0) {
                // A later tapped part overrides an earlier one.
                result = 100 + i;
            }
        }
        return result;
    }
}
