package com.syneno.skyfilter.camerasky.picsky.models;

/**
 * A row of the "your photos" list: a date header (isHeader, time) or a photo (path).
 */
public class YourPhoto {
    private String path;
    private String time;
    private boolean header;

    public String getPath() {
        return path;
    }

    public String getTime() {
        return time;
    }

    public boolean isHeader() {
        return header;
    }
}
