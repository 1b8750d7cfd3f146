package com.syneno.skyfilter.camerasky.picsky.models;

/**
 * One share target. setWallpaper marks the "set as wallpaper" entry; otherwise a null package
 * name stands for the system chooser.
 */
public class AppShare {

    private String appName;

    private int idImage;

    private String packageName;

    private boolean setWallpaper;

    public AppShare(String appName, int idImage, String packageName, boolean setWallpaper) {
        this.appName = appName;
        this.idImage = idImage;
        this.packageName = packageName;
        this.setWallpaper = setWallpaper;
    }

    public String getAppName() {
        return appName;
    }

    public int getIdImage() {
        return idImage;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isSetWallpaper() {
        return setWallpaper;
    }
}
