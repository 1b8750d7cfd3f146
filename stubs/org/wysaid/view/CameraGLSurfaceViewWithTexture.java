/*
 * Stand-in for the customised org.wysaid GPU image library's CameraGLSurfaceViewWithTexture: there is
 * no device camera, GL surface or renderer. The "scene" is a plain colour (one for the back camera,
 * one for the front); the preview shows it, snapshot frames are bitmaps of the recording size and
 * pictures are bitmaps of the picture size, both filled with it. Filters, flash, focus and exposure
 * settings are stored, not applied.
 */
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class CameraGLSurfaceViewWithTexture extends View {

    private static final int SCENE_BACK = Color.rgb(143, 184, 222);
    private static final int SCENE_FRONT = Color.rgb(176, 138, 116);

    /** Called once the view has been laid out, the point where the camera would be open. */
    public interface OnCreateCallback {
        void onCreated();
    }

    /** Receives a preview frame while snapshot mode is on. */
    public interface OnBitmapCaptureListener {
        void onBitmapCaptured(Bitmap frame);
    }

    public interface TakePictureCallback {
        void onPictureTaken(Bitmap bitmap);
    }

    /** The camera settings the screens change directly. */
    public static class CameraInstance {
        private String focusMode;

        public void setFocusMode(String focusMode) {
            this.focusMode = focusMode;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CameraInstance cameraInstance = new CameraInstance();

    private OnCreateCallback onCreateCallback;
    private OnBitmapCaptureListener bitmapCaptureListener;
    private boolean created;
    private boolean snapShot;
    private boolean cameraForward;
    private String flashMode;
    private int pictureWidth, pictureHeight;
    private int recordWidth, recordHeight;
    private float exposureCompensation;
    /** Index 0: the lookup filter, index 1: the sky blend. */
    private final String[] filterConfigs = new String[2];
    private final float[] filterIntensities = new float[2];

    public CameraGLSurfaceViewWithTexture(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(sceneColor());
    }

    private int sceneColor() {
        return cameraForward ? SCENE_BACK : SCENE_FRONT;
    }

    private Bitmap scene(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(sceneColor());
        return bitmap;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!created) {
            created = true;
            if (onCreateCallback != null) {
                mainHandler.post(onCreateCallback::onCreated);
            }
        }
    }

    public void setOnCreateCallback(OnCreateCallback callback) {
        onCreateCallback = callback;
    }

    /** True opens the back (forward-facing) camera, false the front one. */
    public void presetCameraForward(boolean forward) {
        cameraForward = forward;
        setBackgroundColor(sceneColor());
    }

    public void switchCamera() {
        presetCameraForward(!cameraForward);
    }

    /** Scaling the preview to fill the view: the plain preview always fills it. */
    public void setFitFullView(boolean fit) {
    }

    /** SurfaceView layering: there is no surface here. */
    public void setZOrderOnTop(boolean onTop) {
    }

    /** SurfaceView layering: there is no surface here. */
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
    }

    /** Size of the preview frames handed out in snapshot mode. */
    public void presetRecordingSize(int width, int height) {
        recordWidth = width;
        recordHeight = height;
    }

    /**
     * Pictures are quality pixels wide and quality / ratio high (ratio is width over height, e.g.
     * 0.75 and 1152 give 1152x1536). The stand-in makes portrait pictures only, so isLandscape is
     * not used.
     */
    public void setPictureSize(float ratio, int quality, boolean isLandscape) {
        pictureWidth = quality;
        pictureHeight = Math.round(quality / ratio);
    }

    public void setFlashLightMode(String mode) {
        flashMode = mode;
    }

    /** Exposure compensation in EV stops (CameraTools.setEV sets it from the tapped brightness). */
    public void setExposureCompensation(float ev) {
        exposureCompensation = ev;
    }

    public void setFilterWithConfig(String filterConfig, String skyConfig, float filterIntensity, float skyIntensity) {
        filterConfigs[0] = filterConfig;
        filterConfigs[1] = skyConfig;
        filterIntensities[0] = filterIntensity;
        filterIntensities[1] = skyIntensity;
    }

    public void setFilterIntensityAtIndex(float intensity, int index) {
        filterIntensities[index] = intensity;
    }

    public CameraInstance cameraInstance() {
        return cameraInstance;
    }

    /** There is no lens to move: focusing always succeeds, reported on the main thread. */
    public void focusAtPoint(float x, float y, Camera.AutoFocusCallback callback) {
        mainHandler.post(() -> callback.onAutoFocus(true, null));
    }

    public void setOnBitmapCaptureListener(OnBitmapCaptureListener listener) {
        bitmapCaptureListener = listener;
    }

    /**
     * While on, each drawn frame goes to the capture listener. The stand-in draws one frame when it
     * is turned on.
     */
    public void setSnapShot(boolean on) {
        snapShot = on;
        if (on) {
            mainHandler.post(() -> {
                if (snapShot && bitmapCaptureListener != null) {
                    bitmapCaptureListener.onBitmapCaptured(scene(recordWidth, recordHeight));
                }
            });
        }
    }

    /**
     * Takes a picture of the picture size and hands it to the callback on the main thread. The
     * filter configs and intensities are not rendered, and a plain fill needs no front mirroring.
     */
    public void takePicture(TakePictureCallback callback, Camera.ShutterCallback shutter,
                            String filterConfig, float filterIntensity,
                            String skyConfig, float skyIntensity, boolean isFrontMirror) {
        if (shutter != null) {
            shutter.onShutter();
        }
        Bitmap picture = scene(pictureWidth, pictureHeight);
        mainHandler.post(() -> callback.onPictureTaken(picture));
    }
}
