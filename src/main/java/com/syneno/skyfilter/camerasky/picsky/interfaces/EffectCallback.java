package com.syneno.skyfilter.camerasky.picsky.interfaces;

import com.syneno.skyfilter.camerasky.picsky.models.Effect;

/**
 * Tap on a filter, light or texture effect in a tool panel.
 */
public interface EffectCallback {
    void effectCallback(Effect effect);
}
