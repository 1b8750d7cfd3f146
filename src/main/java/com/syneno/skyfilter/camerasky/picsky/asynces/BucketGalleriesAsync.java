/*
 * Builds the album list for a gallery picker by querying the device's image store on a background
 * thread and handing the result to a GalleryCallback on the main thread. One pass over the sorted
 * rows produces an "All Photos" entry that counts every image, followed by one entry per bucket
 * with its own count. Each entry's cover is the first row it sees, which with this sort order is
 * the most recently modified image in that group.
 */
package com.syneno.skyfilter.camerasky.picsky.asynces;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.syneno.skyfilter.camerasky.picsky.interfaces.GalleryCallback;
import com.syneno.skyfilter.camerasky.picsky.models.Gallery;

import java.util.ArrayList;
import java.util.List;

public class BucketGalleriesAsync extends AsyncTask<Void, Void, List<Gallery>> {

    private Activity activity;
    private GalleryCallback callback;

    public BucketGalleriesAsync(Activity activity, GalleryCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected List<Gallery> doInBackground(Void... params) {
        // list of albums or galleries
        String[] projections = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID};
        // Sorting by bucket name first puts each bucket's rows next to each other, which the
        // grouping loop below needs; within a bucket the newest image comes first and becomes the
        // cover.
        String sortOrder = "bucket_display_name ASC, date_modified DESC";
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projections, null, null, sortOrder);
        List<Gallery> galleries = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String bucketName;
                String dataImage;
                int bucketId;
                Gallery allImages = null, currentBucket = null;
                while (!cursor.isAfterLast()) {
                    bucketName = cursor.getString(1);
                    dataImage = cursor.getString(0);
                    bucketId = cursor.getInt(2);
                    if (allImages == null) {
                        allImages = new Gallery("All Photos", dataImage, "all", bucketId);
                        allImages.setImages(1);
                        galleries.add(allImages);
                    } else {
                        allImages.setImages(allImages.getImages() + 1);
                    }
                    // A new entry opens whenever the row's bucket name differs from the open
                    // entry's name; rows in buckets A, A, B yield All Photos 3, A 2, B 1.
                    if (currentBucket == null || (currentBucket.getName() != null && !currentBucket.getName().equals(bucketName))) {
                        currentBucket = new Gallery(bucketName, dataImage, "", bucketId);
                        currentBucket.setImages(1);
                        galleries.add(currentBucket);
                    } else {
                        currentBucket.setImages(currentBucket.getImages() + 1);
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return galleries;
    }

    @Override
    protected void onPostExecute(List<Gallery> list) {
        if (callback != null) {
            callback.loadGalleryDone(list);
        }
    }
}
