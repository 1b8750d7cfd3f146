/*
 * Stand-in for the customised org.wysaid GPU image library's ImageGLSurfaceView: no GL surface and no
 * renderer. It is an ImageView that shows the loaded bitmap unchanged and keeps the applied filter
 * configs by key, in the order first applied. Effects, intensities and "hold to show original" are
 * not drawn: the original bitmap is what is always shown, and what getResultBitmap returns.
 */
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.wysaid.models.ConfigFilter;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImageGLSurfaceView extends ImageView {

    /** Called once the view has been laid out, the point where a GL surface would exist. */
    public interface OnSurfaceCreatedCallback {
        void surfaceCreated();
    }

    public interface ResultBitmapCallback {
        void onResult(Bitmap bitmap);
    }

    public interface ConfigCallback {
        /** Keys of the configs removeConfigs() took out, each mapped to true. */
        void onRemoveConfigs(Map<String, Boolean> removed);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, ConfigFilter> mapConfig = new LinkedHashMap<>();

    private OnSurfaceCreatedCallback surfaceCreatedCallback;
    private ConfigCallback configCallback;
    private boolean surfaceCreated;
    private Bitmap bitmap;
    private Uri uriImageOrigin;
    /** Set by updateFilterIntensity for the next config given to setFilterWithConfig. */
    private Float nextIntensity;

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setSurfaceCreatedCallback(OnSurfaceCreatedCallback callback) {
        surfaceCreatedCallback = callback;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!surfaceCreated) {
            surfaceCreated = true;
            if (surfaceCreatedCallback != null) {
                mainHandler.post(surfaceCreatedCallback::surfaceCreated);
            }
        }
    }

    /** GL lifecycle hook; nothing to resume. */
    public void onResume() {
    }

    /** GL lifecycle hook; nothing to pause. */
    public void onPause() {
    }

    /** Sets up the sky filter pipeline in the real view; nothing to set up here. */
    public void initSkyFilter() {
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    /** Hands a copy of the shown bitmap to the callback on the main thread. */
    public void getResultBitmap(ResultBitmapCallback callback) {
        Bitmap source = bitmap;
        mainHandler.post(() -> callback.onResult(source == null ? null
                : source.copy(Bitmap.Config.ARGB_8888, false)));
    }

    public void setUriImageOrigin(Uri uri) {
        uriImageOrigin = uri;
    }

    public Uri getUriImageOrigin() {
        return uriImageOrigin;
    }

    public void setConfigCallback(ConfigCallback callback) {
        configCallback = callback;
    }

    /** Applies (stores) the config under its key, replacing one with the same key in place. */
    public void setFilterWithConfig(ConfigFilter config) {
        if (nextIntensity != null) {
            config.setIntensity(nextIntensity);
            nextIntensity = null;
        }
        mapConfig.put(config.getKey(), config);
    }

    /** The intensity the next config passed to setFilterWithConfig starts with. */
    public void updateFilterIntensity(float intensity) {
        nextIntensity = intensity;
    }

    public void setFilterIntensityByKey(String key, float intensity) {
        ConfigFilter config = mapConfig.get(key);
        if (config != null) {
            config.setIntensity(intensity);
        }
    }

    /** The sky editor's two layers: the lookup filter (index 0) and the sky blend (index 1). */
    public void setSkyFilter(ConfigFilter filterLookup, ConfigFilter filterSky) {
        mapConfig.put(filterLookup.getKey(), filterLookup);
        mapConfig.put(filterSky.getKey(), filterSky);
    }

    /** Sets the intensity of the config at this position in the applied order. */
    public void setFilterIntensityForIndex(float intensity, int index) {
        int i = 0;
        for (ConfigFilter config : mapConfig.values()) {
            if (i++ == index) {
                config.setIntensity(intensity);
                return;
            }
        }
    }

    public void removeConfig(String key) {
        mapConfig.remove(key);
    }

    public boolean hasConfig() {
        return !mapConfig.isEmpty();
    }

    /** The live map of applied configs; the history list reads and writes it. */
    public Map<String, ConfigFilter> getMapConfig() {
        return mapConfig;
    }

    /**
     * A history row was switched on or off. Keyed rows are stored back under their key; the
     * "reset all" row (null key) has already switched every row itself.
     */
    public void configByHistory(ConfigFilter config) {
        if (config.getKey() != null) {
            mapConfig.put(config.getKey(), config);
        }
    }

    /**
     * Drops every config the user switched off in the history and reports their keys to the
     * ConfigCallback.
     */
    public void removeConfigs() {
        Map<String, Boolean> removed = new LinkedHashMap<>();
        Iterator<ConfigFilter> iterator = mapConfig.values().iterator();
        while (iterator.hasNext()) {
            ConfigFilter config = iterator.next();
            if (!config.isSelect()) {
                removed.put(config.getKey(), true);
                iterator.remove();
            }
        }
        if (configCallback != null) {
            configCallback.onRemoveConfigs(removed);
        }
    }

    /** Would hide the effects while the finger is down; the original is always shown here. */
    public void removeFilterTemp() {
    }

    /** Would redraw with the applied configs after removeFilterTemp; nothing is drawn here. */
    public void setFilterCurrentWithConfig() {
    }

    /** Would redraw the applied configs on a newly set bitmap; nothing is drawn here. */
    public void setFilterCurrentWithConfigForced() {
    }
}
