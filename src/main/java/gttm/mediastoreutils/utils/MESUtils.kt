package gttm.mediastoreutils.utils

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.DisplayMetrics

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.Date

class MESUtils {
    companion object {
        /**
         * From Q on this is a relative path for RELATIVE_PATH, e.g. "Pictures/App"; below Q it is
         * an absolute path under public Pictures.
         */
        fun getPath(root: String): String {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Environment.DIRECTORY_PICTURES + "/" + root
            } else {
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + root
            }
        }

        /**
         * Save Bitmap on Storage
         *
         * @param context    This is the actual context to send to
         * @param fileName   This is the filename from a directory
         * @param folderName This is the folder name from a directory
         * @param bitmap     This is bitmap
         * @return This is uri from saved file.
         */
        fun saveMediaToStorage(context: Context, fileName: String, folderName: String, bitmap: Bitmap): Uri? {
            // Stays null from Q on when insert fails; then nothing is written and null is
            // returned.
            var imageUri: Uri? = null
            val fos: OutputStream?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val resolver = context.contentResolver ?: return null
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg")
                    put(MediaStore.MediaColumns.DATE_ADDED, Date().time)
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + folderName)
                }
                imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                // A null uri leaves fos null, so the write below is skipped.
                fos = imageUri?.let { resolver.openOutputStream(it) }
            } else {
                val imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    .toString() + "/" + folderName
                val directory = File(imagesDir)

                // If the folder can't be created, the FileOutputStream below throws
                // FileNotFoundException.
                if (!directory.exists()) {
                    directory.mkdirs()
                }

                val image = File(imagesDir, fileName)
                fos = FileOutputStream(image)
                // Below Q the returned uri is always a file uri, never null.
                imageUri = Uri.fromFile(image)
            }

            imageUri?.let {
                // use closes the stream after compress and the broadcast, also when either throws;
                // 100 is the highest JPEG quality.
                fos?.use { stream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                    context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri))
                }
            }
            return imageUri
        }

        /**
         * This method converts dp unit to equivalent pixels, depending on device density.
         *
         * @param dp      A value in dp (density independent pixels) unit. Which we need to convert into pixels
         * @param context Context to get resources and device specific display metrics
         * @return An int value to represent px equivalent to dp depending on device density
         */
        fun convertDpToPixel(context: Context, dp: Float) = (dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()

        /**
         * This method to calculate the size gallery by display metrics
         * @param activity This activity to get display metrics
         * @param numberDivider This number to divide from width metrics
         * @return width size display
         */
        fun getSizeGallery(activity: Activity, numberDivider: Int): Int {
            val displayMetrics = DisplayMetrics()
            // From R on, getRealMetrics includes system bar areas; a null display leaves
            // widthPixels 0, so the result is 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity.display?.getRealMetrics(displayMetrics)
            } else {
                @Suppress("DEPRECATION")
                activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            }
            // Integer division, e.g. 1080 / 4 = 270; a numberDivider of 0 throws
            // ArithmeticException.
            return displayMetrics.widthPixels / numberDivider
        }
    }
}
