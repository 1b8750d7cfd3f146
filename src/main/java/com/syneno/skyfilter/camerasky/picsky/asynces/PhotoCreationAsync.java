/*
 * Lists the images whose bucket name equals FileUtil.ALBUM, newest modified first, on a background
 * thread and passes them to an ImageCallback on the main thread as Gallery entries.
 */
package com.syneno.skyfilter.camerasky.picsky.asynces;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.syneno.skyfilter.camerasky.picsky.interfaces.ImageCallback;
import com.syneno.skyfilter.camerasky.picsky.models.Gallery;
import com.syneno.skyfilter.camerasky.picsky.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoCreationAsync extends AsyncTask<Void, Void, List<Gallery>> {

    private ImageCallback callback;
    private Activity activity;

    public PhotoCreationAsync(Activity activity, ImageCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected List<Gallery> doInBackground(Void... params) {
        // images saved in the app's own album
        String[] projections = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.SIZE};
        String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
        String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projections, selection, new String[]{FileUtil.ALBUM}, sortOrder);
        List<Gallery> images = new ArrayList<>();
        if (cursor != null) {
            // A Gallery(true) entry is placed at the head of the list whenever the query returns a
            // cursor, even with no matching rows, so the callback gets an empty list only when the
            // query yields null.
            images.add(new Gallery(true));
            if (cursor.moveToFirst()) {
                String data;
                while (!cursor.isAfterLast()) {
                    data = cursor.getString(0);
                    // Arguments follow the projection order: display name, file path, date taken
                    // read as a string, and size read as a long.
                    images.add(new Gallery(cursor.getString(1), data, cursor.getString(2), cursor.getLong(3)));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return images;
    }

    @Override
    protected void onPostExecute(List<Gallery> list) {
        // The callback is optional; with none set the result is dropped.
        if (callback != null) {
            callback.loadAllImage(list);
        }
    }
}
