package com.syneno.skyfilter.camerasky.picsky.interfaces;

import com.syneno.skyfilter.camerasky.picsky.models.Gallery;

import java.util.List;

/**
 * The images of the app's own album are loaded.
 */
public interface ImageCallback {
    void loadAllImage(List<Gallery> images);
}
