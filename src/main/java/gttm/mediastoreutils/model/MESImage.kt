package gttm.mediastoreutils.model

import android.net.Uri

/**
 * One image row of MediaStore.
 *
 * @param contentUri Content uri of the image, e.g. content://media/external/images/media/12
 */
data class MESImage(val contentUri: Uri)
