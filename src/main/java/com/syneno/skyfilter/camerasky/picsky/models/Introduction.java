package com.syneno.skyfilter.camerasky.picsky.models;

import java.io.Serializable;

/**
 * One introduction page: an image (a path inside assets) with a title and a text.
 */
public class Introduction implements Serializable {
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
