package com.syneno.skyfilter.camerasky.picsky.interfaces;

/**
 * What an editor tool panel asks of the screen hosting it.
 */
public interface ComponentCallback {
    void lockFilter(boolean isLock);

    void openGalleryBlend(boolean isOpenGallery);
}
