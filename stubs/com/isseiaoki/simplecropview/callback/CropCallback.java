/*
 * Stand-in for SimpleCropView's CropCallback: receives on the main thread the bitmap cut out by
 * CropImageView.crop(uri), or the error that stopped it.
 */
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {

    void onSuccess(Bitmap cropped);

    void onError(Throwable e);
}
