package com.dorrorex.technomusicradiostation.Utility;

/**
 * Told by HomeWatcher when the home key or the recent-apps key is pressed.
 */
public interface OnHomePressedListener {

    void onHomePressed();

    void onHomeLongPressed();
}
