/*
 * A RecyclerView adapter that lists galleries, each as a square thumbnail with its name and total.
 * The selected row is fully opaque and shows a select icon, while the other rows are dimmed. A
 * click reports the gallery to the callback and then moves the selection, rebinding only the new
 * and previous rows. The selection starts at index 0 and is not reset by updateData.
 */
package gttm.mediastoreutils.view.chooseImage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import gttm.mediastoreutils.R
import gttm.mediastoreutils.databinding.MesItemGalleryBinding
import gttm.mediastoreutils.model.MESGallery
import gttm.mediastoreutils.utils.RecyclerViewClickListener

/**
 * Bucket Adapter to show collection bucket
 *
 * @param radiusCorner This is corner radius value
 * @param sizeImage    This is thumbnail size
 * @param callback     This is callback from Interface
 */
class MESGalleryAdapter(
    private var galleries: List<MESGallery>,
    private val radiusCorner: Int,
    private val sizeImage: Int,
    private val callback: RecyclerViewClickListener
) : RecyclerView.Adapter<MESGalleryAdapter.BucketHolder>() {
    /**
     * The index of the highlighted row; 0 highlights the first gallery before any click.
     */
    private var positionSelected = 0
    /**
     * The previously highlighted row, so it can be dimmed again when another row is picked.
     */
    private var positionOld = 0

    inner class BucketHolder(var itemBucketBinding: MesItemGalleryBinding) : RecyclerView.ViewHolder(itemBucketBinding.root)

    private fun updatePosition(position: Int) {
        positionSelected = position
        notifyItemChanged(positionSelected)

        //clear old
        if (positionOld != positionSelected) {
            // Rebinding the old row dims it and hides its icon; this is skipped when the same row
            // is clicked again.
            notifyItemChanged(positionOld)
        }
        positionOld = positionSelected
    }

    fun updateData(galleries: List<MESGallery>) {
        this.galleries = galleries
        // positionSelected is kept, so a new list highlights the same index if that row exists.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BucketHolder {
        val binding = DataBindingUtil.inflate<MesItemGalleryBinding>(LayoutInflater.from(parent.context), R.layout.mes_item_gallery, parent, false)
        return BucketHolder(binding)
    }

    override fun onBindViewHolder(holder: BucketHolder, position: Int) {
        val bucket = galleries[position]
        holder.itemBucketBinding.gallery = bucket
        holder.itemBucketBinding.radiusCorner = radiusCorner
        holder.itemBucketBinding.imgGallery.alpha(position)
        holder.itemBucketBinding.lblDisplayName.alpha(position)
        holder.itemBucketBinding.lblTotal.alpha(position)
        holder.itemBucketBinding.relThumbnail.setSize(sizeImage)
        // INVISIBLE keeps the icon's space, so rows do not shift when the selection changes.
        holder.itemBucketBinding.imgSelect.visibility = if (positionSelected == position) View.VISIBLE else View.INVISIBLE
        holder.itemBucketBinding.relThumbnail.setOnClickListener {
            callback.onRecyclerViewGalleryClick(bucket)
            updatePosition(position)
        }
    }

    override fun getItemCount() = galleries.size

    /**
     * Returns the view itself; for example, row 2 with row 0 selected gets alpha 0.4.
     */
    private fun View.alpha(position: Int) = apply { this.alpha = if (positionSelected == position) 1F else .4f }

    /**
     * Setting equal height and width makes the thumbnail square, using the layout params set
     * during inflation.
     */
    private fun View.setSize(size: Int) = apply {
        this.layoutParams.height = size
        this.layoutParams.width = size
    }
}
