/*
 * Drives the picker from WheelPickerTest with synthetic MotionEvents passed to the static
 * TouchState, then reads what the next draw reports. That covers the int array draw returns, the
 * scroll offset and the SelectionListener calls. Each input has to be fed before the draw that
 * consumes it. Because TouchState is shared, forgetTouch cancels the touch and clears any pending
 * scroll after every test.
 */
package com.jalvelia.perfectplayer.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.jalvelia.perfectplayer.AppConfig;
import com.jalvelia.perfectplayer.TouchState;
import com.jalvelia.perfectplayer.picker.items.ListItem;
import com.jalvelia.perfectplayer.picker.widget.TextStyle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Touch fed through TouchState, as the app's view does, to the picker of WheelPickerTest. */
@RunWith(RobolectricTestRunner.class)
public class WheelPickerTouchTest {

    final Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
    int clicks = 0;
    final ArrayList<Integer> heard = new ArrayList<>();

    /**
     * Counts clicks and records every index passed to onSelectionChanged.
     */
    final SelectionListener listener = new SelectionListener() {
        public void onItemClick() {
            clicks++;
        }

        public void onSelectionChanged(SceneNode item, int index) {
            heard.add(index);
        }
    };

    static void feed(int action, float x, float y) {
        // Down time, event time and meta state are all 0, so only the action and the position
        // vary.
        TouchState.update(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static void tap(float x, float y) {
        feed(MotionEvent.ACTION_DOWN, x, y);
        feed(MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Builds a one-pointer mouse ACTION_SCROLL event that carries the vertical wheel axis, the
     * form a mouse wheel produces, rather than a touch.
     */
    static void wheel(float x, float y, float vscroll) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
        properties[0].toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].x = x;
        coords[0].y = y;
        coords[0].setAxisValue(MotionEvent.AXIS_VSCROLL, vscroll);
        TouchState.update(MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 1, properties,
                coords, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_MOUSE, 0));
    }

    @After
    public void forgetTouch() {
        feed(MotionEvent.ACTION_CANCEL, -1f, -1f);
        TouchState.setPendingScroll(0f);
    }

    @Test
    public void tapReturnsTheRowAndASecondTapInTimeOpensIt() {
        WheelPicker picker = WheelPickerTest.picker(3);
        // y 96 falls in row 1 (84..108), so the frame reports 1 in slots 0 and 3, and the first
        // selectIndex only moves the selection.
        tap(100, 96);
        int[] result = picker.draw(canvas);
        assertEquals(1, result[0]);
        assertEquals(1, result[3]);
        assertFalse(picker.selectIndex(result[0]));
        tap(100, 96);
        // A second tap on the same row makes selectIndex return true.
        assertTrue(picker.selectIndex(picker.draw(canvas)[0]));
        assertTrue(TouchState.isTouched());
    }

    @Test
    public void longPressHeldStillClicks() throws Exception {
        WheelPicker picker = WheelPickerTest.picker(3);
        picker.setListener(listener);
        feed(MotionEvent.ACTION_DOWN, 100, 96);
        picker.draw(canvas);
        assertEquals(0, clicks);
        // Holding the press still for 650 ms fires one click on the next draw.
        Thread.sleep(650);
        picker.draw(canvas);
        assertEquals(1, clicks);

        feed(MotionEvent.ACTION_DOWN, 100, 96);
        // Dragging 44 px down after the press means the long hold clicks nothing.
        feed(MotionEvent.ACTION_MOVE, 100, 140);
        Thread.sleep(650);
        picker.draw(canvas);
        assertEquals(1, clicks);
    }

    @Test
    public void swipesEachWay() {
        WheelPicker picker = WheelPickerTest.picker(3);
        feed(MotionEvent.ACTION_DOWN, 60, 100);
        // A 140 px rightward drag with little vertical change is a swipe: slot 4 reads 1, and
        // slots 0 and 2 hold -1 because no row or part was hit.
        feed(MotionEvent.ACTION_MOVE, 130, 104);
        feed(MotionEvent.ACTION_UP, 200, 100);
        int[] result = picker.draw(canvas);
        assertEquals(1, result[4]);
        assertEquals(-1, result[0]);
        assertEquals(-1, result[2]);

        feed(MotionEvent.ACTION_DOWN, 200, 100);
        // The leftward drag reports 2 in slot 4 instead.
        feed(MotionEvent.ACTION_UP, 60, 100);
        assertEquals(2, picker.draw(canvas)[4]);
    }

    @Test
    public void wheelScrollsAnOverflowingListByRows() {
        WheelPicker picker = WheelPickerTest.picker(20);
        picker.setHighlightEnabled(true);
        // A wheel value of -2 scrolls down two row heights when twenty rows overflow; three rows
        // fit, so the offset stays 0.
        wheel(100, 150, -2f);
        picker.draw(canvas);
        assertEquals(2 * AppConfig.sizeRatio, picker.getScrollOffset(), 0.0001f);

        picker = WheelPickerTest.picker(3);
        picker.setHighlightEnabled(true);
        wheel(100, 150, -2f);
        picker.draw(canvas);
        assertEquals(0f, picker.getScrollOffset(), 0f);
    }

    @Test
    public void listItemPartsAreTappedApart() {
        WheelPicker picker = WheelPickerTest.picker(0);
        ArrayList<SceneNode> rows = new ArrayList<>();
        // Row 0 is a two-part ListItem and row 1 a plain TextStyle.
        rows.add(new ListItem(new TextStyle(), new TextStyle()));
        rows.add(new TextStyle());
        picker.setItems(rows);
        picker.setListener(listener);

        // Tapping x 200 in row 0 hits its right part (slot 2 reads 1) and x 80 its left part (0);
        // selectIndex returns true only when the tap repeats on the same part.
        tap(200, 72);
        int[] result = picker.draw(canvas);
        assertEquals(0, result[0]);
        assertEquals(1, result[2]);
        assertFalse(picker.selectIndex(0));
        tap(80, 72);
        assertEquals(0, picker.draw(canvas)[2]);
        assertFalse("another part", picker.selectIndex(0));
        tap(80, 72);
        picker.draw(canvas);
        assertTrue("the same part", picker.selectIndex(0));

        // After these two calls the listener, set after setItems, has heard exactly one index, 0.
        picker.selectIndex(1);
        picker.selectIndex(0);
        assertEquals("listener kept across kinds of row", "[0]", heard.toString());
    }
}
