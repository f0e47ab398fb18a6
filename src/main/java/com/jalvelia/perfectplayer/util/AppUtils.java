/*
 * Fetches and decodes a local or remote image, shrinks it to a size limit, and hands it to a
 * BitmapSprite through the generation-checked setter.
 */
package com.jalvelia.perfectplayer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.jalvelia.perfectplayer.picker.BitmapSprite;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class AppUtils {

    private static final String TAG = "AppUtils";

    /**
     * Reads the image at url, scaled down to fit width x height where they are above 0, into the
     * sprite; on a background thread when background is true. A null url leaves the sprite as it
     * is, and a bitmap set on the sprite while the image loads stays.
     */
    public static void loadBitmap(URL url, BitmapSprite sprite, int width, int height,
                                  boolean background) {
        if (url == null) {
            return;
        }
        // Read on the calling thread before the load starts, so any bitmap set after this call
        // outranks the loaded image.
        int generation = sprite.getGeneration();
        Runnable load = () -> {
            Bitmap bitmap = null;
            try (InputStream in = url.openStream()) {
                // decodeStream gives null for data it cannot decode, and that case is handled
                // below.
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Log.w(TAG, "cannot read " + url, e);
                return;
            }
            if (bitmap == null) {
                Log.w(TAG, "cannot decode " + url);
                return;
            }
            // Fitting 1000x500 into 200x200 gives scale 0.2 and a 200x100 bitmap. A scale of 1 or
            // more keeps the original, so nothing is enlarged.
            float scale = Math.min((float) width / bitmap.getWidth(),
                    (float) height / bitmap.getHeight());
            if (width > 0 && height > 0 && scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap,
                        Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            sprite.setBitmap(bitmap, generation);
        };
        if (background) {
            // Each background load gets a new thread of its own.
            new Thread(load).start();
        } else {
            load.run();
        }
    }
}
