/*
 * Draws a scrolling vertical list of SceneNode items inside a rectangle given as fractions of the
 * canvas, with an optional header, rounded clipping, shadow, highlight and timed fade. Callers
 * configure it through setters and setItems, then call draw every frame. Each draw reads
 * TouchState, lays out and draws the header and items, eases the scroll toward the selected item
 * and returns an int[5] of hit, click and swipe results. Selection changes go through
 * setSelectedIndex, selectNext or selectPrevious, which notify the SelectionListener and set
 * needsSnap so the following frames scroll the selection into view. Visibility and fading depend
 * on the times stored by setAnimDuration.
 */
package com.jalvelia.perfectplayer.picker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.jalvelia.perfectplayer.AppConfig;
import com.jalvelia.perfectplayer.DeviceUtils;
import com.jalvelia.perfectplayer.TouchState;
import com.jalvelia.perfectplayer.picker.items.ListItem;

import java.util.ArrayList;

public class WheelPicker {

    /**
     * Position and size as fractions of the canvas; draw scales x and width by canvas height
     * instead of width when verticalLeft or verticalWidth is set.
     */
    protected float xFraction;
    protected float yFraction;
    protected float widthFraction;
    protected float heightFraction;
    /**
     * Fraction of canvas width taken by the edge strip and cut from item and header width when the
     * highlight is drawn; low-end devices get 0.006 in initialize.
     */
    public float edgeWidth = 0.012999999f;
    /**
     * Only mode 1 runs snapToSelection, the highlight and the per-item layout in draw.
     */
    private int mode = 1;

    /**
     * Extra height fraction added to the drawn bounds and the shadow but not to the list area;
     * changing it drops the cached clip.
     */
    protected float offset = 0f;
    private int backgroundId = 0;
    /**
     * Height fraction taken by the header at the top; items start below it, and it is 0 when there
     * is no header.
     */
    protected float paddingTop = 0f;
    protected float itemWidth = AppConfig.fullRatio;
    protected float itemHeight = AppConfig.sizeRatio;
    protected float[] itemPadding = DeviceUtils.defaultPadding();
    protected float[] itemMargins = DeviceUtils.defaultPadding();
    private int defaultStyle = 0;
    private int textStyle = 0;
    private int itemAlign = 0;

    protected SceneNode header = null;
    protected ArrayList<SceneNode> items = null;
    /**
     * Scroll in height-fraction units, kept by scrollBy and snapToSelection within 0 and
     * itemHeight * item count - (heightFraction - paddingTop); lastScrollOffset holds the previous
     * frame's value so draw can tell the scroll direction.
     */
    private float scrollOffset = 0f;
    private float lastScrollOffset = 0f;
    private int selectedIndex = -1;

    protected RectF bounds = new RectF();
    private RectF innerBounds = new RectF();
    private RectF headerBounds = new RectF();

    private RectF listBounds = new RectF();
    /**
     * clipPath is reused every frame; clipRegion is built from it once and stays until a setter
     * that changes the shape or bounds sets it back to null.
     */
    private Path clipPath = null;
    private boolean[] cornerFlags = null;
    private CanvasEffect clipRegion = null;
    private boolean showEdgeHighlight = false;

    protected boolean verticalWidth = false;
    protected boolean verticalLeft = false;

    private Highlight highlight = null;
    /**
     * Set by selection, bounds and animation changes; cleared by snapToSelection only once the
     * selected item lies fully inside the list area.
     */
    private boolean needsSnap = true;

    private boolean highlightEnabled = false;
    private boolean centerText = false;

    /**
     * Times in milliseconds from System.currentTimeMillis, where 0 means not set; animDuration 0
     * means always visible, -1 hidden, and a positive value visible for that many ms after
     * animStartTime.
     */
    private long animStartTime = 0;
    private int animDuration = 0;
    private long lastSelectTime = 0;
    private long lastClickTime = 0;
    protected AppConfig screen = null;
    private boolean shadowEnabled = false;
    private Shadow shadow = null;
    private boolean drawEnabled = true;
    /**
     * Opacity factor from 0 to 1 passed to the background, shadow, highlight, header and items.
     */
    protected float animProgress = 1f;
    private long fadeInStartTime = 0;
    private boolean fadeEnabled = false;
    private boolean autoSnap = true;
    /**
     * When true, draw lays out items itself in mode 1; when false, setItems and setBounds call
     * onChanged instead.
     */
    private boolean loopEnabled = true;

    /**
     * pendingIndex is decoded from item draw results of 100 or more (result - 100); previousIndex
     * keeps the value from the frame before, which selectIndex compares to detect a repeated
     * selection.
     */
    private int pendingIndex = -1;
    private int previousIndex = -1;

    private SelectionListener listener = null;
    private Paint paint = new Paint();

    public WheelPicker(AppConfig screen, float x, float y, float w, float h,
                       int backgroundId, int defaultStyle, int textStyle) {
        initialize(screen, 1, x, y, w, h, backgroundId, defaultStyle, textStyle);
    }

    public WheelPicker(AppConfig screen, int mode, float x, float y,
                       float w, float h, int backgroundId,
                       int defaultStyle, int textStyle) {
        initialize(screen, mode, x, y, w, h, backgroundId, defaultStyle, textStyle);
    }

    /**
     * On low-end devices the edge strip is thinner and all four corners are rounded.
     */
    private void initialize(AppConfig screen, int mode, float x, float y, float w,
                            float h, int backgroundId, int defaultStyle, int textStyle) {
        this.screen = screen;
        this.mode = mode;
        this.xFraction = x;
        this.yFraction = y;
        this.widthFraction = w;
        this.heightFraction = h;
        this.backgroundId = backgroundId;
        this.defaultStyle = defaultStyle;
        this.textStyle = textStyle;
        if (DeviceUtils.isLowEnd()) {
            edgeWidth = 0.006f;
            setRoundedCorners(true);
        }
    }

    private void resetScroll() {
        scrollOffset = 0f;
        needsSnap = true;
    }

    /**
     * With animDuration 3000 set at time t, the picker is visible until t + 3000; -1 makes it
     * never visible.
     */
    public boolean isVisible() {
        long now = System.currentTimeMillis();
        return (animDuration == 0)
                || (animDuration != -1 && now - animStartTime <= animDuration);
    }

    /**
     * Fades in over 250 ms from fadeInStartTime and, for positive durations, fades out over the
     * last 250 ms; with duration 2000 and 1900 ms elapsed, progress is -(1900 - 2000) / 250 = 0.4.
     * The fade-out only applies once the fade-in has reached 1.
     */
    private void updateAnimation() {
        if (!fadeEnabled) return;
        long now = System.currentTimeMillis();
        // A fadeInStartTime of 0 means no fade-in, so the picker is fully opaque.
        if (fadeInStartTime != 0) {
            animProgress = (now - fadeInStartTime) / 250f;
            if (animProgress < 0f) animProgress = 0f;
            else if (animProgress > 1f) animProgress = 1f;
        } else {
            animProgress = 1f;
        }
        if (animProgress == 1f && animDuration > 0
                && animStartTime != 0
                && now - animStartTime > animDuration - 250) {
            animProgress = -(float) (now - animStartTime - animDuration) / 250f;
            if (animProgress < 0f) animProgress = 0f;
            else if (animProgress > 1f) animProgress = 1f;
        }
    }

    /**
     * Clamps the scroll, then eases toward the selected item, moving each frame by the overshoot
     * times progress, where progress is the time since lastSelectTime over 400 ms, capped at 1.
     */
    private void snapToSelection() {
        // For 10 items of height 0.1 in a list area of 0.5, maxScroll is 0.5; a short list gives a
        // negative value, which is clamped to 0.
        float maxScroll = itemHeight * items.size() - (heightFraction - paddingTop);
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        if (scrollOffset > maxScroll) scrollOffset = maxScroll;
        if (scrollOffset < 0) scrollOffset = 0;

        if (autoSnap && needsSnap && selectedIndex >= 0) {
            // Example: y 0, no header, height 0.5, itemHeight 0.1, item 6 selected and scroll 0
            // gives visBot 0.7; after 200 ms progress is 0.5 and scroll grows by 0.2 * 0.5 = 0.1.
            float itemTop = yFraction + paddingTop + itemHeight * selectedIndex;
            float itemBot = yFraction + paddingTop + itemHeight * (selectedIndex + 1);
            float visTop = itemTop - scrollOffset;
            float visBot = itemBot - scrollOffset;
            long now = System.currentTimeMillis();
            // The first snap after lastSelectTime was cleared starts its 400 ms easing now.
            if (lastSelectTime == 0) {
                lastSelectTime = now;
            }
            float progress = (now - lastSelectTime) / 400f;
            if (progress > 1f) progress = 1f;

            if (visTop < yFraction + paddingTop) {
                scrollOffset -= (yFraction + paddingTop - visTop) * progress;
            }
            if (visBot > yFraction + heightFraction) {
                scrollOffset += (visBot - (yFraction + heightFraction)) * progress;
            }
            // Returning early keeps needsSnap set, so the next frame continues the easing until
            // both edges are within 0.00002.
            if ((visTop < yFraction + paddingTop
                    && Math.abs(visTop - (yFraction + paddingTop)) >= 0.00002f)
                    || (visBot > yFraction + heightFraction
                    && Math.abs(visBot - (yFraction + heightFraction)) >= 0.00002f)) {
                return;
            }
            needsSnap = false;
        }
    }

    public void setOffset(float offset) {
        this.offset = offset;
        clipRegion = null;
    }

    /**
     * The padding becomes itemMargins, which only reaches nodes at the next setItems.
     */
    public void setItemSize(float w, float h, float[] padding) {
        this.itemWidth = w;
        this.itemHeight = h;
        this.itemMargins = padding;
    }

    public void setItemAlign(int textAlign) {
        this.itemAlign = textAlign;
    }

    /**
     * The header gets itemPadding at this call, so set the padding first; it takes the top
     * AppConfig.fullRatio of the height.
     */
    public void setHeader(SceneNode node) {
        header = node;
        if (header == null) {
            paddingTop = 0f;
            return;
        }
        paddingTop = AppConfig.fullRatio;
        header.setBounds(xFraction, yFraction, widthFraction, paddingTop);
        header.setItemPadding(itemPadding);
        header.layout();
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Resets the scroll, recycles the old items and also the current header, then selects index 0,
     * which notifies the listener.
     */
    public void setItems(ArrayList<SceneNode> items) {
        resetScroll();
        recycleItems();
        this.items = items;
        if (items == null || items.size() == 0) {
            // An empty or null list selects -1, so the listener receives a null item.
            setSelectedIndex(-1);
            return;
        }
        setSelectedIndex(0);
        // Style, padding, alignment and text settings are copied into each node now, so changing
        // them later has no effect until setItems is called again; a node style of 0 takes
        // defaultStyle.
        for (SceneNode node : items) {
            if (node.style == 0) {
                node.style = defaultStyle;
            }
            node.setItemPadding(itemMargins);
            node.setVerticalWidth(verticalWidth);
            node.setVerticalLeft(verticalLeft);
            node.setTextStyle(textStyle);
            node.setItemAlign(itemAlign);
            node.setCenterText(centerText);
            node.layout();
        }
        if (!loopEnabled) {
            onChanged();
        }
    }

    public void setAutoSnap(boolean autoSnap) {
        this.autoSnap = autoSnap;
    }

    public void setItemPadding(float[] padding) {
        this.itemPadding = padding;
    }

    public void setCornerFlags(boolean[] corners) {
        this.cornerFlags = corners;
        clipRegion = null;
    }

    /**
     * Returns false and does nothing when the rectangle is unchanged; otherwise it moves the
     * header and shadow, drops the clip and requests a new snap.
     */
    public boolean setBounds(float x, float y, float w, float h) {
        if (xFraction == x && widthFraction == w
                && yFraction == y && heightFraction == h) {
            return false;
        }
        xFraction = x;
        widthFraction = w;
        yFraction = y;
        heightFraction = h;

        clipRegion = null;
        if (header != null) {
            header.setBounds(x, y, w, paddingTop);
        }
        if (shadowEnabled && shadow != null) {
            shadow.setBounds(x, y, w, offset + h);
        }
        needsSnap = true;
        if (!loopEnabled) {
            onChanged();
        }
        return true;
    }

    public float[] getBounds() {
        return new float[]{xFraction, yFraction, widthFraction, heightFraction};
    }

    /**
     * Returns null while hidden; otherwise returns hit, header, pending, click and swipe results
     * in a five-element array.
     */
    public int[] draw(Canvas canvas) {
        if (!isVisible()) {
            return null;
        }

        paint.setAntiAlias(true);
        if (shadowEnabled && backgroundId != 0) {
            shadow.setProgress(animProgress);
            shadow.draw(canvas);
        }

        float cw = verticalLeft ? canvas.getHeight() : canvas.getWidth();
        float x = xFraction * cw;
        float y = yFraction * canvas.getHeight();
        float w = widthFraction * (verticalWidth ? canvas.getHeight() : canvas.getWidth());
        // offset lengthens the drawn rectangle and clip but not the list area computed further
        // down.
        float h = (heightFraction + offset) * canvas.getHeight();
        bounds.set(x, y, x + w, y + h);

        if (cornerFlags != null) {
            // This save is matched by the restore at the end of draw, which also runs only when
            // cornerFlags is non-null.
            canvas.save();
            if (clipPath == null) {
                clipPath = new Path();
            } else {
                clipPath.reset();
            }
            // Each corner flag fills one x and y radius pair in the order Path.addRoundRect
            // expects: top-left, top-right, bottom-right, bottom-left.
            float radius = AppConfig.sizeRatio * canvas.getHeight() / 6f;
            float[] radii = new float[8];
            for (int i = 0; i < cornerFlags.length; i++) {
                radii[2 * i] = cornerFlags[i] ? radius : 0f;
                radii[2 * i + 1] = radii[2 * i];
            }
            clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
            if (clipRegion == null) {
                clipRegion = new CanvasEffect(clipPath);
            }
            clipRegion.apply(canvas);
        }

        int clickResult = 0;
        // clickResult is 1 when the press began inside and the last touch point is still inside.
        boolean touchedInside = bounds.contains(TouchState.downX(), TouchState.downY());
        if (touchedInside) {
            TouchState.setTouched(true);
            if (bounds.contains(TouchState.lastX(), TouchState.lastY())) {
                clickResult = 1;
            } else {
                clickResult = 0;
                // With both last coordinates at -1, a press older than 600 ms whose pointer and
                // travel stayed within the drag threshold counts as a long press and calls
                // onItemClick.
                if (listener != null
                        && TouchState.lastX() == -1f
                        && TouchState.lastY() == -1f
                        && TouchState.downTime()
                        < System.currentTimeMillis() - 600
                        && Math.abs(TouchState.downX() - TouchState.pointerX())
                        <= AppConfig.getDragThreshold()
                        && Math.abs(TouchState.downY() - TouchState.pointerY())
                        <= AppConfig.getDragThreshold()
                        && TouchState.travelX() <= AppConfig.getDragThreshold()
                        && TouchState.travelY() <= AppConfig.getDragThreshold()) {
                    listener.onItemClick();
                }
            }
        }

        // Runs before any background or item drawing so they all use this frame's opacity.
        updateAnimation();

        boolean edgeEnabled = false;
        if (backgroundId != 0 && drawEnabled) {
            Background.apply(backgroundId, animProgress, paint);
            paint.setStyle(Paint.Style.FILL);
            // Without clip support the background starts below the header, and the edge strip may
            // be drawn next to the header.
            if (!DeviceUtils.clipSupported) {
                innerBounds.set(bounds.left, bounds.top + paddingTop * canvas.getHeight(),
                        bounds.right, bounds.bottom);
                canvas.drawRect(innerBounds, paint);
                edgeEnabled = showEdgeHighlight;
            } else {
                canvas.drawRect(bounds, paint);
            }
        }

        boolean highlightDrawn = false;
        // Whether the highlight was drawn decides the item width, the header width and the order
        // items are drawn in.
        if (mode == 1 && highlightEnabled) {
            highlight.setBounds(xFraction, yFraction, widthFraction, heightFraction);
            highlight.setProgress(animProgress);
            highlightDrawn = highlight.draw(this, canvas, items, paddingTop, itemHeight);
        }
        if (highlightDrawn && edgeEnabled) {
            // The edge strip is edgeWidth of canvas width wide and header high, on the right edge,
            // or the left in right-to-left layouts, filled with the background paint.
            if (AppConfig.rightToLeft) {
                innerBounds.set(bounds.left, bounds.top,
                        bounds.left + edgeWidth * canvas.getWidth(),
                        bounds.top + paddingTop * canvas.getHeight());
            } else {
                innerBounds.set(bounds.left + bounds.width() - edgeWidth * canvas.getWidth(),
                        bounds.top, bounds.right,
                        bounds.top + paddingTop * canvas.getHeight());
            }
            canvas.drawRect(innerBounds, paint);
        }

        int headerResult = 0;
        if (header != null) {
            float headerY = yFraction * canvas.getHeight();
            float headerH = paddingTop * canvas.getHeight();
            headerBounds.set(x, headerY, x + w, headerY + headerH);
            header.setAnimProgress(animProgress);
            // Header bounds are rewritten every frame only with the edge highlight, narrowing it
            // by edgeWidth when the highlight was drawn.
            if (showEdgeHighlight) {
                if (AppConfig.rightToLeft) {
                    header.setBounds(xFraction + (highlightDrawn ? edgeWidth : 0),
                            yFraction, widthFraction - (highlightDrawn ? edgeWidth : 0),
                            paddingTop);
                } else {
                    header.setBounds(xFraction, yFraction,
                            widthFraction - (highlightDrawn ? edgeWidth : 0), paddingTop);
                }
            }
            headerResult = header.draw(canvas,
                    new CanvasEffect(clipRegion, headerBounds));
        }

        int hitItemIndex = -1;
        boolean forward = false;
        // Keeps last frame's pending index in previousIndex before the items report a new one.
        if (pendingIndex >= 0) {
            previousIndex = pendingIndex;
        }
        pendingIndex = -1;

        if (items != null) {
            if (mode == 1) {
                snapToSelection();
            }
            // Pixel area below the header; with y 0.1, height 0.5, header 0.08 and a 1000 px
            // canvas it spans 180 to 600.
            float listY = yFraction * canvas.getHeight() + paddingTop * canvas.getHeight();
            float listBottom = heightFraction * canvas.getHeight() + listY - paddingTop * canvas.getHeight();
            listBounds.set(x, listY, x + w, listBottom);

            // Items are drawn last to first only when the highlight is drawn and the scroll went
            // back since the last frame.
            forward = !highlightDrawn || scrollOffset - lastScrollOffset >= 0f;
            lastScrollOffset = scrollOffset;
            CanvasEffect clip = new CanvasEffect(clipRegion, listBounds);
            int i = forward ? 0 : items.size() - 1;
            while (forward ? i < items.size() : i >= 0) {
                // The selected flag is refreshed every frame, so selection changes need no direct
                // node update.
                if (i == selectedIndex) {
                    items.get(i).setSelected(true);
                } else {
                    items.get(i).setSelected(false);
                }
                items.get(i).setScrollOffset(scrollOffset);
                // Item i sits unscrolled at yFraction + paddingTop + i * itemHeight; the scroll is
                // applied through setScrollOffset, and with the highlight each item loses
                // edgeWidth on the right, or on the left in right-to-left layouts.
                if (mode == 1 && loopEnabled) {
                    if (!highlightDrawn) {
                        items.get(i).setBounds(xFraction,
                                yFraction + paddingTop + i * itemHeight,
                                widthFraction, itemHeight);
                    } else {
                        if (AppConfig.rightToLeft) {
                            items.get(i).setBounds(xFraction + edgeWidth,
                                    yFraction + paddingTop + i * itemHeight,
                                    widthFraction - edgeWidth, itemHeight);
                        } else {
                            items.get(i).setBounds(xFraction,
                                    yFraction + paddingTop + i * itemHeight,
                                    widthFraction - edgeWidth, itemHeight);
                        }
                    }
                }
                items.get(i).setAnimProgress(animProgress);
                int result = items.get(i).draw(canvas, clip);
                // When several items report a hit, the last one in drawing order wins; a result of
                // 103 sets pendingIndex to 3.
                if (result > 0) {
                    hitItemIndex = i;
                }
                if (result >= 100) {
                    pendingIndex = result - 100;
                }
                i += forward ? 1 : -1;
            }
        }

        boolean pointerInside = bounds.contains(TouchState.pointerX(), TouchState.pointerY());
        boolean pressedInside = bounds.contains(TouchState.downX(), TouchState.downY());
        // Wheel scroll is rounded to whole items and consumed; 1.6 scrolls 2 * itemHeight.
        if (highlightDrawn && TouchState.pendingScroll() != 0f && pointerInside) {
            scrollByItems(Math.round(TouchState.pendingScroll()));
            TouchState.setPendingScroll(0f);
            if (highlight != null) {
                highlight.reset();
            }
        }

        int swipeResult = 0;
        // A swipe needs the press and pointer inside, vertical travel of at most one item height
        // in pixels, and a horizontal distance above 30% of the width; 400 px wide gives a 120 px
        // threshold.
        if (pointerInside && pressedInside
                && TouchState.travelY() <= canvas.getHeight() * itemHeight
                && TouchState.lastX() != -1f
                && TouchState.lastY() != -1f) {
            float distance = TouchState.downX() - TouchState.lastX();
            if (Math.abs(distance) > canvas.getWidth() * widthFraction * 0.3f) {
                if (highlight != null) {
                    highlight.reset();
                }
                // A negative distance means the touch moved right, giving 1; a move left gives 2.
                swipeResult = distance < 0f ? 1 : 2;
            }
        }

        int[] result = new int[5];
        // With fading on, any non-zero duration of at most 250 ms suppresses all results.
        if (fadeEnabled && animDuration != 0 && animDuration <= 250) {
            result[0] = -1;
            result[1] = 0;
            result[2] = -1;
            result[3] = 0;
            result[4] = 0;
        } else {
            // A swipe hides the hit item and pending index so the caller handles only the swipe.
            result[0] = swipeResult != 0 ? -1 : hitItemIndex;
            result[1] = headerResult;
            result[2] = swipeResult == 0 ? pendingIndex : -1;
            result[3] = clickResult;
            result[4] = swipeResult;
        }

        if (cornerFlags != null) {
            canvas.restore();
        }
        return result;
    }

    public ArrayList<SceneNode> getItems() {
        return items;
    }

    public void setItemHeight(float height) {
        itemHeight = height;
    }

    public void setLoopEnabled(boolean enabled) {
        loopEnabled = enabled;
    }

    public void setItemMargins(float[] margins) {
        itemMargins = margins;
    }

    /**
     * Returns true when the same index is selected again within 800 ms, then clears lastClickTime
     * so a third selection starts over.
     */
    public boolean selectIndex(int index) {
        boolean wasAlreadySelected = index >= 0 && index == getSelectedIndex();
        SceneNode selectedNode = getSelectedItem();
        SelectionListener savedListener = null;
        // If the current item is a ListItem, a repeat also needs pendingIndex to equal
        // previousIndex, and the listener is detached so no onSelectionChanged is sent.
        if (selectedNode instanceof ListItem) {
            if (wasAlreadySelected) {
                wasAlreadySelected = pendingIndex >= 0 && pendingIndex == previousIndex;
            }
            savedListener = getListener();
            setListener(null);
        }
        if (!setSelectedIndex(index)) {
            return false;
        }
        if (selectedNode instanceof ListItem) {
            setListener(savedListener);
        }
        long now = System.currentTimeMillis();
        boolean doubleSelect = wasAlreadySelected && now - lastClickTime < 800;
        if (doubleSelect) {
            lastClickTime = 0;
            return doubleSelect;
        }
        lastClickTime = now;
        return doubleSelect;
    }

    public void onChanged() {
    }

    public void setAnimProgress(float progress) {
        animProgress = progress;
    }

    public void setDrawEnabled(boolean enabled) {
        drawEnabled = enabled;
    }

    /**
     * No range check: an index outside the list makes getSelectedItem return null; the 400 ms snap
     * easing restarts here.
     */
    public boolean setSelectedIndex(int index) {
        lastSelectTime = System.currentTimeMillis();
        selectedIndex = index;
        needsSnap = true;
        if (listener != null) {
            listener.onSelectionChanged(getSelectedItem(), selectedIndex);
        }
        return true;
    }

    public void recycleItems() {
        if (header != null) {
            header.recycle();
        }
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                SceneNode item = items.get(i);
                if (item != null) {
                    item.recycle();
                }
            }
        }
    }

    public void setScrollOffset(float offset) {
        scrollOffset = offset;
    }

    /**
     * count is in whole items, so 2 scrolls by 2 * itemHeight before clamping.
     */
    void scrollByItems(int count) {
        scrollBy(count * itemHeight);
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
        // Created once with the bounds of the moment; draw updates its bounds every frame.
        if (highlightEnabled && highlight == null) {
            highlight = new Highlight(1, xFraction, yFraction,
                    widthFraction, heightFraction);
        }
    }

    /**
     * Wraps from the last item to 0; an empty list selects -1 and reports a null item.
     */
    public void selectNext() {
        lastSelectTime = System.currentTimeMillis();
        needsSnap = true;
        if (items != null && items.size() != 0) {
            selectedIndex++;
            if (selectedIndex >= items.size()) {
                selectedIndex = 0;
            }
            if (listener != null) {
                listener.onSelectionChanged(getSelectedItem(), selectedIndex);
            }
        } else {
            selectedIndex = -1;
            if (listener != null) {
                listener.onSelectionChanged(null, selectedIndex);
            }
        }
    }

    /**
     * items must be non-null, since its size sets the upper clamp.
     */
    void scrollBy(float distance) {
        scrollOffset += distance;
        float maxScroll = itemHeight * items.size() - (heightFraction - paddingTop);
        if (maxScroll < 0) maxScroll = 0;
        if (scrollOffset > maxScroll) scrollOffset = maxScroll;
        if (scrollOffset < 0) scrollOffset = 0;
    }

    public void startAnimation(int duration) {
        // When hidden, a duration of 0 makes the picker always visible and, through
        // setAnimDuration, starts a fade-in.
        setAnimDuration(!isVisible() ? 0 : duration);
    }

    public void setCenterText(boolean centered) {
        centerText = centered;
    }

    /**
     * Wraps from 0 to the last item; an empty list selects -1 and reports a null item.
     */
    public void selectPrevious() {
        lastSelectTime = System.currentTimeMillis();
        needsSnap = true;
        if (items != null && items.size() != 0) {
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = items.size() - 1;
            }
            if (listener != null) {
                listener.onSelectionChanged(getSelectedItem(), selectedIndex);
            }
        } else {
            selectedIndex = -1;
            if (listener != null) {
                listener.onSelectionChanged(null, selectedIndex);
            }
        }
    }

    public void setAnimDuration(int duration) {
        long now = System.currentTimeMillis();
        // Visibility is checked with the old duration before it is replaced: a hidden picker given
        // a duration of 0 or more starts a fade-in, and -1 clears any fade-in.
        if (!isVisible() && duration >= 0) {
            fadeInStartTime = now;
        } else if (duration == -1) {
            fadeInStartTime = 0;
        }
        animDuration = duration;
        animStartTime = now;
        needsSnap = true;
    }

    public void setRoundedCorners(boolean enabled) {
        if (enabled) {
            cornerFlags = new boolean[]{true, true, true, true};
        } else {
            cornerFlags = null;
        }
        clipRegion = null;
    }

    public SceneNode getSelectedItem() {
        if (items != null && selectedIndex >= 0
                && selectedIndex < items.size()) {
            return items.get(selectedIndex);
        }
        return null;
    }

    public void setEdgeHighlight(boolean enabled) {
        showEdgeHighlight = enabled;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setShadowEnabled(boolean enabled) {
        shadowEnabled = enabled;
        if (shadowEnabled && shadow == null) {
            // Built once with the bounds of the moment; setBounds keeps it in step, and draw shows
            // it only when backgroundId is non-zero.
            shadow = new Shadow(xFraction, yFraction, widthFraction,
                    offset + heightFraction);
        }
    }

    public void notifySelection() {
        if (listener != null) {
            listener.onSelectionChanged(getSelectedItem(), selectedIndex);
        }
    }

    public void setVerticalWidth(boolean vertical) {
        verticalWidth = vertical;
    }

    public SelectionListener getListener() {
        return listener;
    }

    public void setVerticalLeft(boolean left) {
        verticalLeft = left;
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public CanvasEffect getClipRegion() {
        return clipRegion;
    }

    public float getScrollOffset() {
        return scrollOffset;
    }

    /**
     * Moves the selection forward by the number of items that fit; height 0.5, no header and
     * itemHeight 0.1 give 5, so index 7 of 10 becomes 12, clamped to 9.
     */
    public void snapForward() {
        if (items == null || items.size() == 0) {
            return;
        }
        if (getSelectedIndex() < 0) {
            return;
        }
        needsSnap = true;
        int visibleCount = Math.round((heightFraction - paddingTop) / itemHeight);
        int newIndex = getSelectedIndex() + visibleCount;
        if (newIndex < 0) {
            newIndex = 0;
        }
        if (newIndex > items.size() - 1) {
            newIndex = items.size() - 1;
        }
        setSelectedIndex(newIndex);
    }

    /**
     * Moves back by the same item count and stops at 0.
     */
    public void snapBackward() {
        if (items == null || items.size() == 0) {
            return;
        }
        if (getSelectedIndex() < 0) {
            return;
        }
        needsSnap = true;
        int visibleCount = Math.round((heightFraction - paddingTop) / itemHeight);
        int newIndex = getSelectedIndex() - visibleCount;
        if (newIndex < 0) {
            newIndex = 0;
        }
        setSelectedIndex(newIndex);
    }
}
