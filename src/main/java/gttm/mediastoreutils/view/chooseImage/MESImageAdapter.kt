package gttm.mediastoreutils.view.chooseImage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import gttm.mediastoreutils.R
import gttm.mediastoreutils.model.MESImage
import gttm.mediastoreutils.utils.RecyclerViewClickListener
import gttm.mediastoreutils.utils.loadImage

/**
 * Image Adapter to show the images of a bucket in square cells
 *
 * @param radiusCorner This is corner radius value
 * @param sizeImage    This is cell size in pixels
 * @param callback     This is callback from Interface
 */
class MESImageAdapter(
    private var images: List<MESImage>,
    private val radiusCorner: Int,
    private val sizeImage: Int,
    private val callback: RecyclerViewClickListener
) : RecyclerView.Adapter<MESImageAdapter.ImageHolder>() {

    inner class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgImage: ImageView = itemView.findViewById(R.id.img_image)
        val lblExpand: View = itemView.findViewById(R.id.lbl_expand)
    }

    fun updateData(images: List<MESImage>) {
        this.images = images
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mes_item_image, parent, false)
        return ImageHolder(view)
    }

    override fun onBindViewHolder(holder: ImageHolder, position: Int) {
        val image = images[position]
        // The size is set on every bind because holders are recycled.
        holder.itemView.layoutParams.width = sizeImage
        holder.itemView.layoutParams.height = sizeImage
        loadImage(holder.imgImage, image.contentUri, radiusCorner)
        holder.itemView.setOnClickListener { callback.onRecyclerViewImageClick(image) }
        holder.lblExpand.setOnClickListener { callback.onRecyclerViewImageExpand(image) }
    }

    override fun getItemCount() = images.size
}
