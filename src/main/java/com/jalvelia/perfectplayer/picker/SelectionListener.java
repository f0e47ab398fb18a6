/*
 * Callback interface through which the wheel picker reports item clicks and selection changes.
 */
package com.jalvelia.perfectplayer.picker;

public interface SelectionListener {
    void onItemClick();

    void onSelectionChanged(SceneNode item, int index);
}
