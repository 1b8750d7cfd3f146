/*
 * Stand-in for the customised org.wysaid GPU image library's CGEImageHandler: no native renderer,
 * so filter configs are accepted but not rendered and the result is the source bitmap itself.
 */
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGEImageHandler {
    private Bitmap bitmap;

    public void initWithBitmap(Bitmap bmp) {
        bitmap = bmp;
    }

    /** Accepted and ignored: there is no renderer to run the config. */
    public void setFilterWithConfig(String config) {
    }

    /** Nothing to process without a renderer. */
    public void processFilters() {
    }

    /** The bitmap given to initWithBitmap, unchanged. */
    public Bitmap getResultBitmap() {
        return bitmap;
    }

    /** Frees the handler; here only the reference to the source bitmap. */
    public void release() {
        bitmap = null;
    }
}
