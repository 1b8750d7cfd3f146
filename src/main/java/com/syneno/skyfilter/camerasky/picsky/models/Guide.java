package com.syneno.skyfilter.camerasky.picsky.models;

import java.io.Serializable;

/**
 * One page of the sky filter guide, read by Gson from assets/guide/guide.json. image is a path
 * inside assets.
 */
public class Guide implements Serializable {
    private String title;
    private String content;
    private String image;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }
}
