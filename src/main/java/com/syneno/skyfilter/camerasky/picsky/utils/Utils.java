package com.syneno.skyfilter.camerasky.picsky.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Utils {
    private static final String TAG = Utils.class.getName();

    private static final String ASSET_URI = "file:///android_asset/";

    /**
     * Reads a text file from assets, e.g. "guide/guide.json".
     *
     * @return the file's text, or null when it cannot be read
     */
    public static String loadJsonFromAsset(Context context, String fileName) {
        try (InputStream is = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "loadJsonFromAsset: " + fileName + " -> " + e.getMessage());
            return null;
        }
    }

    /**
     * Turns a path inside assets into a URI string Glide can load, e.g. "sky/thumb/a.jpg" gives
     * "file:///android_asset/sky/thumb/a.jpg".
     */
    public static String getPathThumbnail(String path) {
        return ASSET_URI + path;
    }
}
