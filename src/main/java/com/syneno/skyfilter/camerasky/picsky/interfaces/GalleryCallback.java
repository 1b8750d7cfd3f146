package com.syneno.skyfilter.camerasky.picsky.interfaces;

import com.syneno.skyfilter.camerasky.picsky.models.Gallery;

import java.util.List;

/**
 * Album list and image grid events: an album or an image was tapped, or the albums are loaded.
 */
public interface GalleryCallback {
    void chooseBucket(Gallery gallery);

    void chooseImage(Gallery gallery);

    void loadGalleryDone(List<Gallery> galleries);
}
