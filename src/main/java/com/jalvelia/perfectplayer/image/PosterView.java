/*
 * Shows one subtitle item in a non-looping, non-snapping WheelPicker under a scrolling single-line
 * title header, with a poster image in a quarter-width column on the side chosen by
 * AppConfig.posterOnLeft. update rebuilds the header and item list only when the title, the
 * subtitle or its mode changes, then passes the URL to loadImage, which creates the sprite once
 * and reloads only for a new URL. onChanged narrows the item to make room for the poster while
 * showOverlay is set, and draw paints the poster over the picker. recycleItems frees the bitmap
 * and forgets the URL.
 */
package com.jalvelia.perfectplayer.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.jalvelia.perfectplayer.AppConfig;
import com.jalvelia.perfectplayer.DeviceUtils;
import com.jalvelia.perfectplayer.picker.BitmapSprite;
import com.jalvelia.perfectplayer.picker.Border;
import com.jalvelia.perfectplayer.picker.CanvasEffect;
import com.jalvelia.perfectplayer.picker.SceneNode;
import com.jalvelia.perfectplayer.picker.WheelPicker;
import com.jalvelia.perfectplayer.picker.widget.TextLabel;
import com.jalvelia.perfectplayer.picker.widget.TextStyle;
import com.jalvelia.perfectplayer.text.TintFilter;
import com.jalvelia.perfectplayer.util.AppUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Subclass for showing an image with the WheelPicker
 */
public class PosterView extends WheelPicker {

    /**
     * Poster start for the right side in TV layout: the full width minus a quarter minus a
     * half-margin Border built with Border.HEIGHT, resolved against the canvas in draw.
     */
    private static final Border rightPosterStart =
       new Border(1.0f).minus(new Border(0.25f)).minus(
	  new Border(AppConfig.margin / 2.0f, Border.HEIGHT));
    private static final Border leftPosterStart =
       new Border(AppConfig.margin / 2.0f, Border.HEIGHT);


    private TextLabel titleLabel = null;
    private TextStyle subtitleLabel = null;

    private BitmapSprite imageSprite = null;
    private boolean showOverlay = true;
    /**
     * Last URL handed to loadImage, compared there to skip reloading the same poster.
     */
    private String imageUrl = null;
    private TintFilter tintFilter = null;

    // constructor
    public PosterView(AppConfig infuseApp) {
	super(infuseApp, 0,0,0,0,
	      DeviceUtils.isTvLayout() ? DeviceUtils.tvBackgroundId : 0,0,0);
	setItemPadding(AppConfig.posterOnLeft ? DeviceUtils.edges(1,1,1,0) : DeviceUtils.edges(1,0,1,1));
	setItemMargins(AppConfig.posterOnLeft ? DeviceUtils.edges(1,1,1,0) : DeviceUtils.edges(1,0,1,1));
	setAutoSnap(false);
	setLoopEnabled(false);
    }

    private void loadImage(String url) {
	// bitmap sprite
	if (imageSprite == null) {
	    // Created lazily on the first loadImage, so draw, onChanged, recycleItems and
	    // getPosterBitmap all check it for null.
	    imageSprite = new BitmapSprite(true);
	    if (AppConfig.posterOnLeft) {
		// Outside TV layout the bounds are fixed fractions; in TV layout draw sets them on each
		// frame from the resolved Border.
		if (!DeviceUtils.isTvLayout())
		    imageSprite.setBounds(0, yFraction + paddingTop, 0.25f,
				  heightFraction - paddingTop);
		imageSprite.setPadding(DeviceUtils.edges(1, 1, 1, 0));
	    } else {
		if (!DeviceUtils.isTvLayout())
		    imageSprite.setBounds(0.75f, yFraction + paddingTop, 0.25f,
				  heightFraction - paddingTop);
		imageSprite.setPadding(DeviceUtils.edges(1, 0, 1, 1));
	    }
	    imageSprite.setSelectable(false);
	    imageSprite.setScaleMode(1);
	}

	// check if image changed
	if ((imageUrl != null) && imageUrl.equals(url)) return;
	imageUrl = url;
	// Clears the old bitmap first, so the previous poster is not drawn while the new one loads.
	imageSprite.setBitmap(null);
	URL loc = null;
	try {
            loc = new URL(url);
        } catch (MalformedURLException e) {
            // Ignore, the URL stays null
        }
        AppUtils.loadBitmap(loc,imageSprite,0,0,true);
    }

    public void update(String title, String subtitle,
		       String imageUrl, boolean smallSubtitle) {

	// check if title changed or we need to create a new title label
	boolean newHeader = titleLabel == null;
	if (newHeader) {
	    titleLabel = new TextLabel();
	    titleLabel.textColor = DeviceUtils.titleTextColor;
	    titleLabel.backgroundColor = DeviceUtils.titleBackgroundColor;
	    titleLabel.maxLines = 1;
	    titleLabel.setScrolling(true, 2000, 2000);
	}
	// Null-safe title comparison; newHeader forces setHeader on the first call even when the title
	// is null.
	if (((title == null) && (titleLabel.text != null)) ||
	    ((title != null) && !title.equals(titleLabel.text)) ||
	    newHeader) {
	    titleLabel.text = title;
	    setHeader(titleLabel);
	}

	// update text
	boolean newText = newHeader;
	if (subtitleLabel == null) {
	    subtitleLabel = new TextStyle();
	    subtitleLabel.textColor = DeviceUtils.subtitleTextColor;
	    // Base size times the selected text scale; a scale of 1.0 gives 0.035375.
	    subtitleLabel.textSize = 0.035375f * AppConfig.textScales[AppConfig.textScaleIndex];
	}
	if (smallSubtitle) {
	    if (tintFilter == null) {
		tintFilter = new TintFilter();
	    }
	    // Small mode keeps the subtitle as markup with the shared tint filter and text null; a
	    // leftover plain text or a different filter shows a mode switch and forces a rebuild.
	    if (newText ||
		(subtitleLabel.text != null) ||
		(subtitleLabel.filter != tintFilter) ||
		((subtitle == null) && (subtitleLabel.markup != null)) ||
		((subtitle != null) && !subtitle.equals(subtitleLabel.markup))) {
		newText = true;
		subtitleLabel.text = null;
		subtitleLabel.markup = subtitle;
		subtitleLabel.filter = tintFilter;
	    }
	} else {
	    // Plain mode is the reverse: text set, markup and filter null, and any leftover of either
	    // counts as a change.
	    if (newText ||
		(subtitleLabel.markup != null) ||
		(subtitleLabel.filter != null) ||
		((subtitle == null) && (subtitleLabel.text != null)) ||
		((subtitle != null) && !subtitle.equals(subtitleLabel.text))) {
		newText = true;
		subtitleLabel.text = subtitle;
		subtitleLabel.markup = null;
		subtitleLabel.filter = null;
	    }
	}
	// The list is replaced only on change, always with this single reused label.
	if (newText) {
	    ArrayList<SceneNode> items = new ArrayList<SceneNode>(1);
	    items.add(subtitleLabel);
	    setItems(items);
	}

	// load image
        loadImage(imageUrl);
    }

    @Override
    public int[] draw(Canvas canvas) {
	// update image position
        int[] results = super.draw(canvas);
	if (showOverlay && (imageSprite != null)) {
	    CanvasEffect clipRegion = null;
	    // E.g. on the right the x start is 1 − 0.25 − half the margin, then clipped to the
	    // picker's clip region.
	    if (DeviceUtils.isTvLayout()) {
		if (AppConfig.posterOnLeft)
		    imageSprite.setBounds(leftPosterStart.resolve(canvas),
				  yFraction + paddingTop, 0.25f,
				  heightFraction - paddingTop);
		else
		    imageSprite.setBounds(rightPosterStart.resolve(canvas),
				  yFraction + paddingTop, 0.25f,
				  heightFraction - paddingTop);
		clipRegion = getClipRegion();
	    }
	    if (clipRegion != null) {
		// The save and restore pair keeps the clip from affecting later drawing on the canvas.
		canvas.save();
		clipRegion.apply(canvas);
	    }
	    imageSprite.draw(canvas);
	    if (clipRegion != null) {
		canvas.restore();
	    }
	}
	return results;
    }

    @Override
    public void onChanged() {
	// With the poster on the left and the overlay shown, xFraction 0 and widthFraction 1 give the
	// item x 0.25 and width 0.75; on the right only the width shrinks.
	if ((items != null) && (items.size() > 0)) {
	    if (AppConfig.posterOnLeft) {
		items.get(0).
		    setBounds(xFraction + (showOverlay ? 0.25f : 0),
		      yFraction + paddingTop,
		      widthFraction - (showOverlay ? 0.25f : 0),
		      heightFraction - paddingTop);
                if ((imageSprite != null) && !DeviceUtils.isTvLayout()) {
                    imageSprite.setBounds(
                        0, yFraction + paddingTop,
                        0.25f, heightFraction - paddingTop);
                }
	    } else {
		items.get(0).
		    setBounds(xFraction, yFraction + paddingTop,
		      widthFraction - (showOverlay ? 0.25f : 0),
		      heightFraction - paddingTop);
                if ((imageSprite != null) && !DeviceUtils.isTvLayout()) {
                    imageSprite.setBounds(
                        0.75f, yFraction + paddingTop,
                        0.25f, heightFraction - paddingTop);
                }
	    }
	}
    }

    @Override
    public void recycleItems() {
        super.recycleItems();
        if (imageSprite != null) {
            imageSprite.recycle();
            // The next update loads the poster again, even from the same URL.
            imageUrl = null;
        }
    }

    public void setShowOverlay(boolean showOverlay) {
	this.showOverlay = showOverlay;
	// Re-lays out the item at once; draw also checks the flag before painting the poster.
	onChanged();
    }

    public Bitmap getPosterBitmap() {
        // Null until the first update has created the sprite.
        return imageSprite != null ? imageSprite.getBitmap() : null;
    }
}
