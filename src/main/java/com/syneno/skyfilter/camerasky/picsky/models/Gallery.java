package com.syneno.skyfilter.camerasky.picsky.models;

/**
 * A MediaStore entry: either an album (bucket) with its cover image and image count, or one image,
 * or the marker entry that heads a list.
 */
public class Gallery {
    private String name;
    private String path;
    private int images;
    private boolean bucket;

    /** "all" for the "All Photos" album, empty for a single album. */
    private String type;
    private int bucketId;

    private String dateTaken;
    private long size;

    private boolean header;

    /**
     * An album named name whose cover is the image at path.
     */
    public Gallery(String name, String path, String type, int bucketId) {
        this.name = name;
        this.path = path;
        this.type = type;
        this.bucketId = bucketId;
        this.bucket = true;
    }

    /**
     * One image: its display name, file path, date taken and size in bytes.
     */
    public Gallery(String name, String path, String dateTaken, long size) {
        this.name = name;
        this.path = path;
        this.dateTaken = dateTaken;
        this.size = size;
    }

    /**
     * The marker entry at the head of a list; it has no image.
     */
    public Gallery(boolean header) {
        this.header = header;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isBucket() {
        return bucket;
    }

    public int getImages() {
        return images;
    }

    public void setImages(int images) {
        this.images = images;
    }
}
