/*
 * Hex color strings shared by the app; the primary and active colors are equal.
 */
package com.syneno.skyfilter.camerasky.picsky.constant;

public class CColor {
    public static final String COLOR_PRIMARY;
    public static final String COLOR_TRANSPARENT;
    public static final String COLOR_ACTIVE;
    public static final String COLOR_RATIO;

    static {
        COLOR_PRIMARY = "#FA902C";
        COLOR_ACTIVE = "#FA902C";
        COLOR_RATIO = "#4E4E4E";
        // The eight-digit form puts alpha first; alpha 00 makes it fully transparent.
        COLOR_TRANSPARENT = "#00000000";
    }
}
