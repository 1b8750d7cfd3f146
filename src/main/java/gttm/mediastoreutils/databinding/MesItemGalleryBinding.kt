package gttm.mediastoreutils.databinding

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.databinding.ViewDataBinding

import gttm.mediastoreutils.R
import gttm.mediastoreutils.model.MESGallery
import gttm.mediastoreutils.utils.loadImage

/**
 * Binding of layout mes_item_gallery, written by hand as data binding would generate it: one field
 * per view with an id, and the variables gallery and radiusCorner, whose setters request a rebind
 * of the views.
 */
class MesItemGalleryBinding private constructor(root: View) : ViewDataBinding(root) {

    @JvmField
    val imgGallery: ImageView = root.findViewById(R.id.img_gallery)

    @JvmField
    val imgSelect: ImageView = root.findViewById(R.id.img_select)

    @JvmField
    val lblDisplayName: TextView = root.findViewById(R.id.lbl_display_name)

    @JvmField
    val lblTotal: TextView = root.findViewById(R.id.lbl_total)

    @JvmField
    val relThumbnail: RelativeLayout = root.findViewById(R.id.rel_thumbnail)

    var gallery: MESGallery? = null
        set(value) {
            field = value
            requestRebind()
        }

    /**
     * Corner radius of the thumbnail in pixels.
     */
    var radiusCorner: Int = 0
        set(value) {
            field = value
            requestRebind()
        }

    /**
     * Nothing is bound until a gallery is set.
     */
    override fun executeBindings() {
        val gallery = gallery ?: return
        lblDisplayName.text = gallery.displayName
        lblTotal.text = gallery.total.toString()
        loadImage(imgGallery, gallery.cover, radiusCorner)
    }

    companion object {
        /**
         * Binds an inflated mes_item_gallery root.
         */
        @JvmStatic
        fun bind(view: View) = MesItemGalleryBinding(view)
    }
}
