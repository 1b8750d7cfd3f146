package gttm.mediastoreutils.model

import android.net.Uri

/**
 * One album (MediaStore bucket) of the picker.
 *
 * @param id          Bucket id; null stands for the "all photos" entry, so loading it lists every image
 * @param displayName Bucket display name
 * @param total       Number of images in the album
 * @param cover       Content uri of the newest image, shown as the album thumbnail
 */
data class MESGallery(
    val id: Long?,
    val displayName: String?,
    val total: Int,
    val cover: Uri
)
