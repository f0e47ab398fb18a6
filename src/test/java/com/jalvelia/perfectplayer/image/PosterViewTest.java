/*
 * Checks PosterView by drawing it onto one shared 800x450 bitmap and sampling pixels. It covers
 * the header, poster placement on either side and on a TV, the subtitle beside the poster, title
 * scroll timing, markup colours, stale slow loads and bad URLs. Poster loads run in the
 * background, so the tests poll getPosterBitmap or sleep before drawing.
 */
package com.jalvelia.perfectplayer.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.jalvelia.perfectplayer.AppConfig;
import com.jalvelia.perfectplayer.DeviceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;

/** PosterView on an 800x450 canvas: header 45 px, the poster's quarter 200 px wide. */
@RunWith(RobolectricTestRunner.class)
public class PosterViewTest {

    static final int RED = 0xFFFF0000;
    String posterUrl;

    /**
     * Each draw erases this bitmap to black first, so no pixels linger from an earlier draw.
     */
    final Bitmap bitmap = Bitmap.createBitmap(800, 450, Bitmap.Config.ARGB_8888);
    final Canvas canvas = new Canvas(bitmap);

    @Before
    public void writePoster() throws Exception {
        Bitmap poster = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        poster.eraseColor(RED);
        File file = File.createTempFile("poster", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            poster.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        posterUrl = file.toURI().toString();
    }

    static PosterView show(String subtitle, String url, boolean small) throws Exception {
        PosterView view = new PosterView(new AppConfig());
        view.setBounds(0f, 0f, 1f, 1f);
        view.update("Title", subtitle, url, small);
        waitForPoster(view);
        return view;
    }

    /**
     * Polls at most 30 times at 50 ms, 1.5 s in all, and returns quietly on timeout, so callers
     * assert on the bitmap themselves.
     */
    static void waitForPoster(PosterView view) throws Exception {
        for (int i = 0; i < 30 && view.getPosterBitmap() == null; i++) {
            Thread.sleep(50);
        }
    }

    void draw(PosterView view) {
        bitmap.eraseColor(Color.BLACK);
        view.draw(canvas);
    }

    /**
     * Counts pixels in [left, right) x [top, bottom). Colour 0 counts light pixels, with red and
     * blue both above 150, which matches white text but neither the blue header nor the red
     * poster.
     */
    int count(int left, int right, int top, int bottom, int color) {
        int count = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                int pixel = bitmap.getPixel(x, y);
                boolean light = Color.red(pixel) > 150 && Color.blue(pixel) > 150;
                if (color == 0 ? light : pixel == color) count++;
            }
        }
        return count;
    }

    @Test
    public void showsTitleSubtitleAndPosterOnEitherSide() throws Exception {
        PosterView view = show("Short", posterUrl, false);
        assertNotNull(view.getPosterBitmap());
        draw(view);
        // The far right of the header row is expected to show the bare title background.
        assertEquals(DeviceUtils.titleBackgroundColor, bitmap.getPixel(790, 20));
        assertTrue("title", count(0, 200, 0, 45, 0) > 50);
        // Both points lie in the right quarter, which starts at x 600; 797 shows that on a phone
        // the poster reaches the canvas edge.
        assertEquals(RED, bitmap.getPixel(700, 250));
        assertEquals(RED, bitmap.getPixel(797, 250));

        // The same URL again; the poster must still be drawn after the update.
        view.update("Title", "WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW", posterUrl, false);
        waitForPoster(view);
        draw(view);
        assertEquals("poster kept", RED, bitmap.getPixel(700, 250));
        // A long subtitle of Ws must show light pixels left of x 590 and none from 610 on, so it
        // stays clear of the poster's quarter.
        assertTrue("subtitle", count(0, 590, 54, 90, 0) > 50);
        assertEquals(0, count(610, 800, 54, 90, 0));

        // Hiding the overlay removes the poster and lets the subtitle run into the right quarter.
        view.setShowOverlay(false);
        draw(view);
        assertNotEquals(RED, bitmap.getPixel(700, 250));
        assertTrue("subtitle widened", count(610, 800, 54, 90, 0) > 50);

        // A static setting, so it is restored in finally to keep the other tests on the right-side
        // layout.
        AppConfig.posterOnLeft = true;
        try {
            draw(show("Left", posterUrl, false));
            assertEquals(RED, bitmap.getPixel(100, 250));
            assertNotEquals(RED, bitmap.getPixel(700, 250));
        } finally {
            AppConfig.posterOnLeft = false;
        }
    }

    @Test
    public void longTitleScrollsAfterItsDelay() throws Exception {
        PosterView view = new PosterView(new AppConfig());
        view.setBounds(0f, 0f, 1f, 1f);
        view.update("A title far too long for the header bar of this view, so it has to scroll to show its whole end", "", null, false);
        draw(view);
        int[] start = new int[800];
        // Samples one pixel row inside the 45 px header, where the title runs.
        bitmap.getPixels(start, 0, 800, 0, 22, 800, 1);
        // At about 1.5 s the row must be unchanged, and by about 2.4 s it must have moved, so the
        // delay ends between the two.
        Thread.sleep(1500);
        draw(view);
        int[] waiting = new int[800];
        bitmap.getPixels(waiting, 0, 800, 0, 22, 800, 1);
        assertTrue("still during the delay", java.util.Arrays.equals(start, waiting));
        Thread.sleep(900);
        draw(view);
        bitmap.getPixels(waiting, 0, 800, 0, 22, 800, 1);
        assertTrue("scrolled", !java.util.Arrays.equals(start, waiting));
    }

    @Test
    public void markupColoursAPart() throws Exception {
        // With small set, the green span must give more than 20 exactly green pixels in the
        // subtitle band.
        draw(show("<b>Plain</b> <font color=\"#00ff00\">GREEN</font>", posterUrl, true));
        assertTrue(count(0, 590, 54, 90, 0xFF00FF00) > 20);
    }

    @Test
    @Config(qualifiers = "television")
    public void onTvThePosterStandsInsideTheMargin() throws Exception {
        draw(show("TV", posterUrl, false));
        // On a TV the poster covers x 606 but not 797, so it is inset from the canvas edge, and a
        // panel shows below it.
        assertEquals(RED, bitmap.getPixel(606, 250));
        assertNotEquals(RED, bitmap.getPixel(797, 250));
        assertNotEquals("panel", Color.BLACK, bitmap.getPixel(700, 430));
    }

    @Test
    public void aSlowerEarlierPosterDoesNotReplaceTheNewOne() throws Exception {
        Bitmap green = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        green.eraseColor(0xFF00FF00);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        green.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 binds a free local port, and the handler waits 700 ms before it sends a green
        // PNG.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/slow.png", exchange -> {
            try {
                Thread.sleep(700);
            } catch (InterruptedException e) {
                return;
            }
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            PosterView view = new PosterView(new AppConfig());
            view.setBounds(0f, 0f, 1f, 1f);
            view.update("Slow", "", "http://127.0.0.1:" + server.getAddress().getPort() + "/slow.png", false);
            // The red file poster is requested second; the green one arrives later and must not
            // replace it.
            view.update("Now", "", posterUrl, false);
            // Longer than the 700 ms delay, so the slow response has come in before the draw.
            Thread.sleep(1500);
            draw(view);
            assertEquals(RED, bitmap.getPixel(700, 250));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unreadableOrMalformedImageLeavesNoPoster() throws Exception {
        // A missing file and a string that is no URL must both leave no poster, while the header
        // still draws.
        PosterView view = show("Missing", "file:/nonexistent/poster.png", false);
        draw(view);
        assertNull(view.getPosterBitmap());
        view = show("Malformed", "::not a url", false);
        draw(view);
        assertNull(view.getPosterBitmap());
        assertEquals(DeviceUtils.titleBackgroundColor, bitmap.getPixel(790, 20));
    }
}
