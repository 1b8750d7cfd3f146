package com.syneno.skyfilter.camerasky.picsky.models;

/**
 * A crop frame of ratioX:ratioY, or free cropping when free is set. The ratio also shapes the
 * list cell, so a free entry still carries a non-zero ratio.
 */
public class CropRatio {

    private String name;

    private int ratioX;

    private int ratioY;

    private int idDrawable;

    private boolean free;

    public CropRatio(String name, int ratioX, int ratioY, int idDrawable, boolean free) {
        this.name = name;
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        this.idDrawable = idDrawable;
        this.free = free;
    }

    public String getName() {
        return name;
    }

    public int getRatioX() {
        return ratioX;
    }

    public int getRatioY() {
        return ratioY;
    }

    public int getIdDrawable() {
        return idDrawable;
    }

    public boolean isFree() {
        return free;
    }
}
