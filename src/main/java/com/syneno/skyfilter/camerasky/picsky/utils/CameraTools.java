package com.syneno.skyfilter.camerasky.picsky.utils;

import org.wysaid.view.CameraGLSurfaceViewWithTexture;

public class CameraTools {
    /** Largest exposure change, in EV stops, either way. */
    private static final float MAX_EV = 2f;

    /**
     * Sets the exposure from the brightness of the tapped point, 0 (black) to 1 (white): mid grey
     * keeps 0 EV, a bright point lowers the exposure down to -2 EV and a dark one raises it up to
     * +2 EV.
     */
    public static void setEV(float brightness, CameraGLSurfaceViewWithTexture camera) {
        float ev = (0.5f - brightness) * 2f * MAX_EV;
        camera.setExposureCompensation(ev);
    }
}
