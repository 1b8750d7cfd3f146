/*
 * Shared app-wide constants: string keys, default text, counts, numeric limits and rating flags.
 */
package com.syneno.skyfilter.camerasky.picsky.constant;

public class Config {
    public static final String AGREE_OPEN = "AGREE_OPEN";
    public static final String GUIDE_IGNORE = "GUIDE_IGNORE";

    public static final double SCREEN_PERCENT = 0.42;
    public static final int DEFAULT_POSITION_TOOL = 1;

    public static final int COUNT_ROW_FONT = 3;
    public static final int COUNT_ROW_COLOR = 4;
    public static final int COUNT_COLUMN_TEXT_TOOL = 4;

    public static final String TEXT_DEFAULT_EDIT = "Enter text here";

    /**
     * The light and texture components divide screen width by this to size strip items, giving 154
     * px on a 1080 px screen.
     */
    public static final int ROW_TOOL_CHILD_COUNT = 7;
    public static final float ROW_RATIO_CHILD_HEIGHT = 1.3f;

    public static final int SWIPE_MIN_DISTANCE = 180;
    public static final int SWIPE_MAX_OFF_PATH = 250;
    public static final int SWIPE_THRESHOLD_VELOCITY = 100;

    /**
     * The two flag values are distinct, 1 and 2.
     */
    public static final int RATE_READY_FLAG = 1;
    public static final int RATED_FLAG = 2;
    public static final String SP_RATE_APP = "SKY_EDITOR_RATE_APP";
}
