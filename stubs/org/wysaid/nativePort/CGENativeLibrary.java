/*
 * Stand-in for the customised org.wysaid GPU image library's CGENativeLibrary: there is no native
 * renderer here, so the image-loading callback is only stored; nothing asks it for images.
 */
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGENativeLibrary {

    /**
     * Loads the images a filter config names (lookup tables, blend textures) and is told when the
     * renderer is done with one.
     */
    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    private static LoadImageCallback loadImageCallback;
    private static Object callbackArg;

    /** Keeps the callback and the argument handed back with each call. */
    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        loadImageCallback = callback;
        callbackArg = arg;
    }
}
