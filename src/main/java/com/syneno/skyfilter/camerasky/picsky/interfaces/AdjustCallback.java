package com.syneno.skyfilter.camerasky.picsky.interfaces;

import com.syneno.skyfilter.camerasky.picsky.models.Adjust;

/**
 * Tap on an entry of the adjust list: its position and the adjust it stands for.
 */
public interface AdjustCallback {
    void chooseAdjust(int position, Adjust adjust);
}
