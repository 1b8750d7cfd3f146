package gttm.mediastoreutils.view.myCreation

import android.app.Application
import android.content.ContentUris
import android.os.Build
import android.provider.MediaStore

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import gttm.mediastoreutils.model.MESImage
import gttm.mediastoreutils.utils.MESUtils

import kotlin.concurrent.thread

/**
 * Reads the images an app saved into its own album (see MESUtils.saveMediaToStorage) off the main
 * thread.
 */
class MESMyCreationViewModel(application: Application) : AndroidViewModel(application) {

    private val mutableImages = MutableLiveData<List<MESImage>>()

    /**
     * Images of the album, newest first.
     */
    val images: LiveData<List<MESImage>> get() = mutableImages

    /**
     * @param album Folder name under Pictures that the images were saved to, e.g. "GTTM_SkyFilter"
     */
    fun loadImage(album: String) {
        thread {
            // From Q on the album is matched by RELATIVE_PATH, which MediaStore keeps with a trailing
            // slash ("Pictures/GTTM_SkyFilter/"); below Q by the file path under public Pictures.
            val selection: String
            val selectionArgs: Array<String>
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                selection = "${MediaStore.Images.Media.RELATIVE_PATH} = ?"
                selectionArgs = arrayOf(MESUtils.getPath(album) + "/")
            } else {
                selection = "${MediaStore.Images.Media.DATA} LIKE ?"
                selectionArgs = arrayOf(MESUtils.getPath(album) + "/%")
            }
            val sortOrder = "${MediaStore.Images.Media.DATE_MODIFIED} DESC, ${MediaStore.Images.Media._ID} DESC"
            val images = ArrayList<MESImage>()
            getApplication<Application>().contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID),
                selection, selectionArgs, sortOrder
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    images.add(MESImage(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0))))
                }
            }
            mutableImages.postValue(images)
        }
    }
}
