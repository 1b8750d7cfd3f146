package com.syneno.skyfilter.camerasky.picsky.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import gttm.mediastoreutils.utils.MESUtils;

/**
 * Temporary files (crop results) and saving results to the "GTTM_SkyFilter" album.
 */
public class FileUtil {
    private static final String TAG = FileUtil.class.getName();

    /** The album results are saved to; MyCreationActivity lists it. */
    public static final String ALBUM = "GTTM_SkyFilter";

    private static final String DIRECTORY_TEMP = "temp";

    /**
     * The app's temp folder on external storage, which the splash screen empties.
     *
     * @return the folder, or null when external storage is not available
     */
    public static File getDirectoryFileTemp(Context context) {
        return context.getExternalFilesDir(DIRECTORY_TEMP);
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(Context context, File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(context, child);
            }
        }
        if (!file.delete()) {
            Log.e(TAG, "deleteFile: cannot delete " + file);
        }
    }

    /**
     * Writes the bitmap as a JPEG into the temp folder; recycle frees the bitmap afterwards.
     *
     * @return the file URI, or null when writing failed
     */
    public static Uri saveImageTempURI(Context context, Bitmap bitmap, boolean recycle) {
        File directory = getDirectoryFileTemp(context);
        if (directory == null) {
            return null;
        }
        File file = new File(directory, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "saveImageTempURI: " + e.getMessage());
            return null;
        } finally {
            if (recycle) {
                bitmap.recycle();
            }
        }
        return Uri.fromFile(file);
    }

    /**
     * Saves the bitmap as a JPEG into the "GTTM_SkyFilter" album through MediaStore.
     *
     * @return the saved image's URI, or null when MediaStore refused it
     */
    public static Uri saveBitmapToUri(Context context, Bitmap bitmap) {
        String fileName = "SkyFilter_" + System.currentTimeMillis() + ".jpg";
        return MESUtils.Companion.saveMediaToStorage(context, fileName, ALBUM, bitmap);
    }

    /**
     * The folder saved images end up in, e.g. "/storage/emulated/0/Pictures/GTTM_SkyFilter".
     */
    public static String getAbsolutePath() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ALBUM)
                .getAbsolutePath();
    }
}
