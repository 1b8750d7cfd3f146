package gttm.mediastoreutils.utils

import gttm.mediastoreutils.model.MESGallery
import gttm.mediastoreutils.model.MESImage

/**
 * Clicks from the album list and the image grids, handed to the hosting screen.
 */
interface RecyclerViewClickListener {

    fun onRecyclerViewGalleryClick(gallery: MESGallery)

    fun onRecyclerViewImageClick(image: MESImage)

    /**
     * The expand button of an image cell, as opposed to the cell itself.
     */
    fun onRecyclerViewImageExpand(image: MESImage)
}
