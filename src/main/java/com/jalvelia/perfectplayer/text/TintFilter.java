/*
 * Turns markup into styled spans with Android's legacy Html parsing, for TextStyle to lay out.
 */
package com.jalvelia.perfectplayer.text;

import android.text.Html;

/**
 * Makes markup into styled text: Android's Html tags (b, i, br, font color).
 */
public class TintFilter {

    public CharSequence format(String markup) {
        return Html.fromHtml(markup, Html.FROM_HTML_MODE_LEGACY);
    }
}
