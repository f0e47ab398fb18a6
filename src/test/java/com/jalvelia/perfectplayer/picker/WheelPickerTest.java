/*
 * Draws a WheelPicker into a 400x300 bitmap under Robolectric and checks its pixels, selection
 * callbacks and scroll offset. The static picker factory is shared with WheelPickerTouchTest, and
 * draw clears the bitmap first so that only the newest frame is read. The easing and fading tests
 * sleep between two draws, so they rely on the real clock.
 */
package com.jalvelia.perfectplayer.picker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.jalvelia.perfectplayer.AppConfig;
import com.jalvelia.perfectplayer.picker.widget.TextStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The list jobs: drawing, keys, fade and the scroll indicator, on a 400x300 canvas. */
@RunWith(RobolectricTestRunner.class)
public class WheelPickerTest {

    static final int PANEL = 0xFF263238; // Background id 1

    final Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
    final Canvas canvas = new Canvas(bitmap);

    /** A picker at x 40..240, y 30..270 px: header 30 px, then rows of 24 px. */
    static WheelPicker picker(int rows) {
        // Fractions of the canvas: 0.1*400 = 40 and 0.1*300 = 30 for the corner, 0.5*400 = 200
        // wide and 0.8*300 = 240 high.
        WheelPicker picker = new WheelPicker(new AppConfig(), 0.1f, 0.1f, 0.5f, 0.8f, 1, 0, 0);
        TextStyle header = new TextStyle();
        header.text = "Header";
        picker.setHeader(header);
        ArrayList<SceneNode> items = new ArrayList<>();
        // With a 30 px header, rows 0, 1 and 2 land at y 60..84, 84..108 and 108..132.
        for (int i = 0; i < rows; i++) {
            TextStyle row = new TextStyle();
            row.text = "Row " + i;
            items.add(row);
        }
        picker.setItems(items);
        return picker;
    }

    int[] draw(WheelPicker picker) {
        bitmap.eraseColor(Color.TRANSPARENT);
        return picker.draw(canvas);
    }

    /**
     * Counts pixels in the half-open box [left, right) x [top, bottom) whose red channel is above
     * 180, a level the panel colour stays under, so only light text is counted.
     */
    static int lightPixels(Bitmap bitmap, int left, int top, int right, int bottom) {
        int count = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                if (Color.red(bitmap.getPixel(x, y)) > 180) count++;
            }
        }
        return count;
    }

    @Test
    public void drawsBackgroundHeaderRowsSelectionClipAndShadow() {
        WheelPicker picker = picker(3);
        picker.setRoundedCorners(true);
        picker.setShadowEnabled(true);
        assertNotNull(draw(picker));

        assertEquals(PANEL, bitmap.getPixel(120, 240));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(320, 150));
        assertNotEquals("rounded corner clipped", PANEL, bitmap.getPixel(40, 30));
        // y 272 lies 2 px below the picker's bottom edge at 270, where only the shadow can paint.
        assertTrue("shadow below", Color.alpha(bitmap.getPixel(140, 272)) > 0);
        assertTrue("header text", lightPixels(bitmap, 40, 30, 240, 60) > 20);
        assertTrue("row text", lightPixels(bitmap, 40, 84, 240, 108) > 20);
        // Row 0 (y 72) is selected by default, so its right edge must differ from unselected row 1
        // (y 96), which shows plain panel.
        assertNotEquals("selected row apart", bitmap.getPixel(230, 72), bitmap.getPixel(230, 96));
        assertEquals(PANEL, bitmap.getPixel(230, 96));
    }

    @Test
    public void keysMoveTheSelectionAndScrollItIntoView() throws Exception {
        WheelPicker picker = picker(3);
        ArrayList<Integer> heard = new ArrayList<>();
        picker.setListener(new SelectionListener() {
            public void onItemClick() {
            }

            public void onSelectionChanged(SceneNode item, int index) {
                heard.add(index);
            }
        });
        // Three rows, starting at 0: next gives 1 and then 2 and wraps to 0, previous wraps back
        // to 2, snapBackward goes to 0 and snapForward to 2, and a repeated snapForward still
        // reports 2.
        picker.selectNext();
        picker.selectNext();
        picker.selectNext();
        picker.selectPrevious();
        picker.snapBackward();
        picker.snapForward();
        picker.snapForward();
        assertArrayEquals(new Object[]{1, 2, 0, 2, 0, 2, 2}, heard.toArray());

        picker = picker(20);
        picker.setSelectedIndex(19);
        draw(picker);
        // Offset at which row 19 is wholly visible: twenty row heights, less the 0.8 height
        // reduced by AppConfig.fullRatio.
        float fullyInView = 20 * AppConfig.sizeRatio - (0.8f - AppConfig.fullRatio);
        assertTrue("eases", picker.getScrollOffset() < fullyInView - 0.01f);
        // The first frame after the jump stops short of the target, and after 450 ms the easing
        // has settled on it exactly.
        Thread.sleep(450);
        draw(picker);
        assertEquals(fullyInView, picker.getScrollOffset(), 0.0001f);
    }

    @Test
    public void fadesOutAndInAgain() throws Exception {
        WheelPicker picker = picker(3);
        picker.setFadeEnabled(true);
        picker.setAnimDuration(300);
        assertNotNull(draw(picker));
        assertEquals(PANEL, bitmap.getPixel(120, 240));
        // Once the 300 ms duration has passed, the faded-out picker draws nothing and returns
        // null.
        Thread.sleep(350);
        assertNull(draw(picker));

        picker.startAnimation(1000);
        assertNotNull(draw(picker));
        // The panel is under half alpha right after startAnimation and fully opaque 300 ms later.
        assertTrue("fading in", Color.alpha(bitmap.getPixel(120, 240)) < 128);
        Thread.sleep(300);
        assertNotNull(draw(picker));
        assertEquals(PANEL, bitmap.getPixel(120, 240));
    }

    @Test
    public void indicatorShowsOnlyWhenRowsOverflow() {
        WheelPicker picker = picker(20);
        picker.setHighlightEnabled(true);
        draw(picker);
        // x 238 sits just inside the right edge, so with twenty overflowing rows the indicator
        // shows two different colours there, while three rows leave plain panel.
        assertNotEquals(PANEL, bitmap.getPixel(238, 200));
        assertNotEquals(bitmap.getPixel(238, 200), bitmap.getPixel(238, 100));

        picker = picker(3);
        picker.setHighlightEnabled(true);
        draw(picker);
        assertEquals(PANEL, bitmap.getPixel(238, 200));
    }
}
