package com.syneno.skyfilter.camerasky.picsky.models;

import android.graphics.Bitmap;

/**
 * Gson target of the effect lists in assets/effects. For light and texture, type (and
 * typeSubtract) are blend modes and filter is the blend image's asset path; for filters, filter is
 * the whole config. path is the thumbnail Glide loads. process is the strength, 0..100.
 */
public class Effect {

    private String name;

    private String type;

    private String typeSubtract;

    private String filter;

    private String path;

    private int process = 100;

    private transient boolean selected;

    private transient Bitmap bitmapThumbnail;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeSubtract() {
        return typeSubtract;
    }

    public String getFilter() {
        return filter;
    }

    public String getPath() {
        return path;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Bitmap getBitmapThumbnail() {
        return bitmapThumbnail;
    }

    public void setBitmapThumbnail(Bitmap bitmapThumbnail) {
        this.bitmapThumbnail = bitmapThumbnail;
    }
}
