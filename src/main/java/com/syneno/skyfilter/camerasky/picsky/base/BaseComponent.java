/*
 * Base for editor panels built from an inflated layout: the constructor inflates getLayoutId into
 * the given parent without attaching it, then calls initViews, initData and initAction in that
 * order.
 */
package com.syneno.skyfilter.camerasky.picsky.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.syneno.skyfilter.camerasky.picsky.interfaces.ComponentCallback;

import java.util.Map;

import org.wysaid.view.ImageGLSurfaceView;

public abstract class BaseComponent {
    protected abstract int getLayoutId();

    protected abstract void initViews(View view);

    protected abstract void initData(AppCompatActivity activity, ComponentCallback callback);

    protected abstract void initAction();

    public abstract View getView();

    public abstract void updateDataBitmap(ImageGLSurfaceView imgMain);

    public abstract void resetConfigEffect(Map<String, Boolean> map);

    /**
     * These hooks run before subclass field initializers, so a subclass field with an initializer
     * would overwrite whatever the hooks set.
     */
    public BaseComponent(AppCompatActivity activity, ViewGroup viewGroup, ComponentCallback callback) {
        initViews(activity.getLayoutInflater().inflate(getLayoutId(), viewGroup, false));
        initData(activity, callback);
        initAction();
    }
}
