/*
 * Renders a single PosterView frame under Robolectric from system-property inputs. It waits for
 * the poster load, draws onto a 1280x720 black bitmap, saves that as a PNG, and prints what draw
 * returned.
 */
package com.jalvelia.perfectplayer.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.jalvelia.perfectplayer.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Draws one PosterView frame to a PNG, as a host would. Run it from the README's command with
 * -Dtitle, -Dsubtitle, -Dimage (a file: or http: URL), -Dsmall (true/false) and -Dout (a PNG).
 */
@RunWith(RobolectricTestRunner.class)
public class PosterViewExample {

    @Test
    public void drawFrame() throws Exception {
        String title = System.getProperty("title", "Title");
        // A literal backslash-n in the property becomes a line break, so a command line can ask
        // for a second subtitle line.
        String subtitle = System.getProperty("subtitle", "Subtitle").replace("\\n", "\n");
        String image = System.getProperty("image", "");
        boolean small = Boolean.parseBoolean(System.getProperty("small", "false"));
        String out = System.getProperty("out", "poster.png");

        PosterView view = new PosterView(new AppConfig());
        view.setBounds(0f, 0f, 1f, 1f);
        view.update(title, subtitle, image, small);
        // Polls up to 50 times at 100 ms, 5 s in all, stopping once a poster is set. If none ever
        // is, the full wait passes before drawing.
        for (int i = 0; i < 50 && view.getPosterBitmap() == null; i++) {
            Thread.sleep(100);
        }

        Bitmap frame = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.BLACK);
        int[] result = view.draw(canvas);
        try (FileOutputStream file = new FileOutputStream(out)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println("draw returned " + Arrays.toString(result)
                + "; poster loaded: " + (view.getPosterBitmap() != null) + "; wrote " + out);
    }
}
