/*
 * Stand-in for SimpleCropView's LoadCallback: told on the main thread whether CropImageView.load(uri)
 * read the image.
 */
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {

    void onSuccess();

    void onError(Throwable e);
}
