/*
 * Stand-in for Android's media provider (authority "media"), host side for Robolectric only: images
 * kept in one SQLite table, their files under <files dir>/<relative path>/<display name>. Bucket
 * columns come from the relative path, _size and date_modified are refreshed when a written file is
 * closed. Registered with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
package host.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {

    private static final String TABLE = "images";
    private static final int IMAGES = 1;
    private static final int IMAGE_ID = 2;

    /**
     * content://media/<volume>/images/media[/<id>]; other paths (thumbnails, video, ...) are not kept.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only image collection and item paths match. The video, audio and files collections that
        // the real media provider serves give null or 0 here.
        MATCHER.addURI("media", "*/images/media", IMAGES);
        MATCHER.addURI("media", "*/images/media/#", IMAGE_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Only these columns exist here. The real images table also has width, height,
                // orientation and more, so a projection or selection naming them fails with an SQL
                // error in this stub.
                db.execSQL("CREATE TABLE " + TABLE + " (" + Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + Media.DATA + " TEXT, " + Media.DISPLAY_NAME + " TEXT, " + Media.MIME_TYPE + " TEXT, "
                        + Media.RELATIVE_PATH + " TEXT, " + Media.BUCKET_ID + " INTEGER, "
                        + Media.BUCKET_DISPLAY_NAME + " TEXT, " + Media.DATE_ADDED + " INTEGER, "
                        + Media.DATE_MODIFIED + " INTEGER, " + Media.DATE_TAKEN + " INTEGER, "
                        + Media.SIZE + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (MATCHER.match(uri) == UriMatcher.NO_MATCH) {
            return null;
        }
        return helper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        if (MATCHER.match(uri) != IMAGE_ID) {
            return MATCHER.match(uri) == IMAGES ? "vnd.android.cursor.dir/image" : null;
        }
        return column(uri, Media.MIME_TYPE);
    }

    /**
     * Keeps DISPLAY_NAME, MIME_TYPE and RELATIVE_PATH; like MediaStore it sets DATE_ADDED itself
     * (seconds), makes the name unique in its folder and derives _data and the bucket columns.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != IMAGES) {
            return null;
        }
        ContentValues row = new ContentValues(values);
        String relativePath = row.getAsString(Media.RELATIVE_PATH);
        if (relativePath == null) {
            relativePath = "Pictures";
        }
        // MediaStore keeps the relative path with one trailing slash, e.g. "Pictures/GTTM_SkyFilter/".
        relativePath = relativePath.replaceAll("/+$", "") + "/";
        // Files go under the app's private files dir, unlike the real media provider, which places
        // them in shared external storage on the primary volume.
        File folder = new File(getContext().getFilesDir(), relativePath);
        folder.mkdirs();
        String name = row.getAsString(Media.DISPLAY_NAME);
        if (name == null) {
            name = String.valueOf(System.currentTimeMillis());
        }
        File file = new File(folder, name);
        // A taken name gets " (1)", " (2)", ... before its extension.
        int dot = name.lastIndexOf('.') > 0 ? name.lastIndexOf('.') : name.length();
        for (int i = 1; file.exists() || exists(file); i++) {
            file = new File(folder, name.substring(0, dot) + " (" + i + ")" + name.substring(dot));
        }
        long now = System.currentTimeMillis() / 1000;
        row.put(Media.RELATIVE_PATH, relativePath);
        row.put(Media.DISPLAY_NAME, file.getName());
        row.put(Media.DATA, file.getAbsolutePath());
        row.put(Media.BUCKET_DISPLAY_NAME, folder.getName());
        // As in MediaStore: the hash of the folder's lower-cased path.
        row.put(Media.BUCKET_ID, folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        row.put(Media.DATE_ADDED, now);
        row.put(Media.DATE_MODIFIED, now);
        row.put(Media.SIZE, 0L);
        long id = helper.getWritableDatabase().insert(TABLE, null, row);
        return id == -1 ? null : ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, id);
    }

    /**
     * Deletes the matching rows and their files.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) == UriMatcher.NO_MATCH) {
            return 0;
        }
        try (Cursor cursor = query(uri, new String[]{Media.DATA}, selection, selectionArgs, null)) {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        }
        return helper.getWritableDatabase().delete(TABLE, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) == UriMatcher.NO_MATCH) {
            return 0;
        }
        return helper.getWritableDatabase().update(TABLE, values, where(uri, selection), args(uri, selectionArgs));
    }

    /**
     * Opens the image's file; once a file opened for writing is closed, its size and modification
     * time are stored.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = MATCHER.match(uri) == IMAGE_ID ? column(uri, Media.DATA) : null;
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(path);
        int fileMode = ParcelFileDescriptor.parseMode(mode);
        if (!mode.contains("w")) {
            return ParcelFileDescriptor.open(file, fileMode);
        }
        try {
            return ParcelFileDescriptor.open(file, fileMode, new Handler(Looper.getMainLooper()), e -> {
                ContentValues values = new ContentValues();
                values.put(Media.SIZE, file.length());
                values.put(Media.DATE_MODIFIED, file.lastModified() / 1000);
                update(uri, values, null, null);
            });
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    /**
     * For an item uri, "_id = ?" joined with the caller's selection.
     */
    private static String where(Uri uri, String selection) {
        return MATCHER.match(uri) == IMAGE_ID ? DatabaseUtils.concatenateWhere(Media._ID + " = ?", selection) : selection;
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (MATCHER.match(uri) != IMAGE_ID) {
            return selectionArgs;
        }
        String[] id = {uri.getLastPathSegment()};
        return selectionArgs == null ? id : DatabaseUtils.appendSelectionArgs(id, selectionArgs);
    }

    private String column(Uri uri, String column) {
        try (Cursor cursor = query(uri, new String[]{column}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private boolean exists(File file) {
        return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TABLE, Media.DATA + " = ?",
                new String[]{file.getAbsolutePath()}) > 0;
    }
}
