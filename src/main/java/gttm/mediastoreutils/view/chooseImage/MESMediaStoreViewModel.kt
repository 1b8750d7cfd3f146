package gttm.mediastoreutils.view.chooseImage

import android.app.Application
import android.content.ContentUris
import android.provider.MediaStore

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import gttm.mediastoreutils.R
import gttm.mediastoreutils.model.MESGallery
import gttm.mediastoreutils.model.MESImage

import kotlin.concurrent.thread

/**
 * Reads the device images and their buckets from MediaStore off the main thread.
 */
class MESMediaStoreViewModel(application: Application) : AndroidViewModel(application) {

    private val mutableGalleries = MutableLiveData<List<MESGallery>>()
    private val mutableImages = MutableLiveData<List<MESImage>>()

    /**
     * Index 0 is the "all photos" entry (null id), then one entry per bucket, most recently
     * changed bucket first. Filled by loadImages(null).
     */
    val galleries: LiveData<List<MESGallery>> get() = mutableGalleries

    /**
     * Images of the last loaded bucket, newest first.
     */
    val images: LiveData<List<MESImage>> get() = mutableImages

    /**
     * Counts the loads, so only the latest one publishes when an earlier query finishes later.
     */
    @Volatile
    private var lastRequest = 0

    /**
     * Loads the images of one bucket, or of all buckets when id is null; the latter also rebuilds
     * the gallery list from the same rows.
     */
    fun loadImages(id: Long?) {
        val request = ++lastRequest
        thread {
            val projection = arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
            )
            val selection = id?.let { "${MediaStore.Images.Media.BUCKET_ID} = ?" }
            val selectionArgs = id?.let { arrayOf(it.toString()) }
            val sortOrder = "${MediaStore.Images.Media.DATE_MODIFIED} DESC, ${MediaStore.Images.Media._ID} DESC"
            val images = ArrayList<MESImage>()
            // Keeps the order in which buckets first appear, so the newest bucket comes first.
            val buckets = LinkedHashMap<Long, MESGallery>()
            getApplication<Application>().contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0))
                    images.add(MESImage(uri))
                    val bucketId = cursor.getLong(1)
                    val bucket = buckets[bucketId]
                    // The first row of a bucket is its newest image and becomes the cover.
                    buckets[bucketId] = bucket?.copy(total = bucket.total + 1)
                        ?: MESGallery(bucketId, cursor.getString(2), 1, uri)
                }
            }
            if (request != lastRequest) {
                return@thread
            }
            if (id == null) {
                val galleries = ArrayList<MESGallery>()
                if (images.isNotEmpty()) {
                    val allPhotos = getApplication<Application>().getString(R.string.text_all_photos)
                    galleries.add(MESGallery(null, allPhotos, images.size, images[0].contentUri))
                }
                galleries.addAll(buckets.values)
                mutableGalleries.postValue(galleries)
            }
            mutableImages.postValue(images)
        }
    }
}
