package com.syneno.skyfilter.camerasky.picsky.interfaces;

import org.wysaid.models.ConfigFilter;

/**
 * Tap on an entry of the editor history.
 */
public interface ConfigCallback {
    void onChooseMapConfig(ConfigFilter configFilter);
}
