package com.syneno.skyfilter.camerasky.picsky.interfaces;

import com.syneno.skyfilter.camerasky.picsky.models.SkyFilter;

/**
 * A sky filter was chosen by tap or swipe. next tells the direction of the move: true when the
 * new filter lies after the previous one.
 */
public interface FilterCallback {
    void filterCallback(boolean next, int position, SkyFilter skyFilter);
}
