/*
 * Lays out text, or filtered markup, into a StaticLayout sized from the padded content. The layout
 * is cached until the width or text size changes or layout() clears it. It is then drawn clipped
 * to the node and shifted left by scrollX, and TextLabel overrides layoutBuilder and scrollX.
 */
package com.jalvelia.perfectplayer.picker.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.jalvelia.perfectplayer.picker.SceneNode;
import com.jalvelia.perfectplayer.text.TintFilter;

/**
 * A node that draws text, or markup made into styled text by its filter, wrapped to its padded
 * width.
 */
public class TextStyle extends SceneNode {

    /**
     * itemAlign picks one of these three, so it must be 0, 1 or 2.
     */
    private static final Layout.Alignment[] ALIGNMENTS = {Layout.Alignment.ALIGN_NORMAL,
            Layout.Alignment.ALIGN_CENTER, Layout.Alignment.ALIGN_OPPOSITE};

    /**
     * text is drawn when it is set; markup is used only while text is null.
     */
    public String text = null;
    public String markup = null;
    public TintFilter filter = null;
    public int textColor = Color.WHITE;
    /** A fraction of the canvas height; 0: half the node's height. */
    public float textSize = 0f;

    protected final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    protected StaticLayout textLayout = null;
    private int laidWidth = -1;

    @Override
    public void layout() {
        // The cache check below does not notice a change to text, markup, filter or textStyle, so
        // layout() must follow such a change for it to show.
        textLayout = null;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (text == null && markup == null) {
            return;
        }
        // With textSize 0 and a 45 px rect, the text is 22.5 px.
        float size = textSize > 0f ? textSize * canvas.getHeight() : rect.height() / 2f;
        int width = (int) Math.max(1f, content.width());
        if (textLayout == null || width != laidWidth || size != textPaint.getTextSize()) {
            textPaint.setTextSize(size);
            textPaint.setTypeface(Typeface.defaultFromStyle(textStyle));
            CharSequence shown = text;
            if (shown == null) {
                shown = filter != null ? filter.format(markup) : markup;
            }
            textLayout = layoutBuilder(shown, width).build();
            laidWidth = width;
        }
        // The layout holds textPaint, so a colour set here applies without a rebuild.
        textPaint.setColor(textColor);
        // This clip and the translate below last until SceneNode.draw restores the canvas.
        canvas.clipRect(rect);
        float top = centerText ? content.centerY() - textLayout.getHeight() / 2f : content.top;
        canvas.translate(content.left - scrollX(), top);
        textLayout.draw(canvas);
    }

    protected StaticLayout.Builder layoutBuilder(CharSequence shown, int width) {
        return StaticLayout.Builder.obtain(shown, 0, shown.length(), textPaint, width)
                .setAlignment(ALIGNMENTS[itemAlign]);
    }

    /** How far the text is moved left. */
    protected float scrollX() {
        return 0f;
    }
}
