/*
 * Constant key strings, each equal to its own name.
 */
package com.syneno.skyfilter.camerasky.picsky.constant;

public class CIntent {
    public static final String EXTRA_URI_IMAGE_EDITOR = "EXTRA_URI_IMAGE_EDITOR";
    public static final String EDIT_TO_SKY_FILTER = "EDIT_TO_SKY_FILTER";
}
