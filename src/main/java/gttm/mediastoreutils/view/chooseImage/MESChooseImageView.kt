/*
 * A custom FrameLayout that inflates a configurable layout showing a vertical list of galleries
 * and a three-column grid of images, both sized from the screen width. It is built only from XML,
 * so the child views are looked up in onFinishInflate. Call build once after that and before
 * either update method, because build creates the adapters the updates use. Each update replaces
 * the adapter's data, and an empty image list shows a no-photo label instead.
 */
package gttm.mediastoreutils.view.chooseImage

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import gttm.mediastoreutils.R
import gttm.mediastoreutils.model.MESGallery
import gttm.mediastoreutils.model.MESImage
import gttm.mediastoreutils.utils.GridItemDecoration
import gttm.mediastoreutils.utils.MESUtils
import gttm.mediastoreutils.utils.RecyclerViewClickListener

class MESChooseImageView : FrameLayout {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    private lateinit var rcvGallery: RecyclerView
    private lateinit var rcvImage: RecyclerView
    private lateinit var lblResult: TextView

    private lateinit var galleryAdapter: MESGalleryAdapter
    private lateinit var imageAdapter: MESImageAdapter

    private fun initView(context: Context, attrs: AttributeSet) {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.MESChooseImageView, 0, 0)
        try {
            // The mes_choose_type attribute can name another layout, but that layout still needs
            // views with the ids lbl_result, rcv_gallery and rcv_images.
            val resourceLayout = typedArray.getResourceId(
                R.styleable.MESChooseImageView_mes_choose_type,
                R.layout.mes_choose_image_view
            )
            val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            layoutInflater.inflate(resourceLayout, this)
        } finally {
            // Recycling in finally releases the TypedArray even if inflation throws.
            typedArray.recycle()
        }
    }

    fun build(activity: Activity, callback: RecyclerViewClickListener) {
        // The gallery width is a quarter of the screen width; for example, a 1080 px wide screen
        // gives 270 px for both the list width and each thumbnail.
        val sizeGallery = MESUtils.getSizeGallery(activity, 4)
        // The dp value scales by density: at 480 dpi, 16 × 480 / 160 = 48 px, which is used for
        // both the corner radius and the grid spacing.
        val cornerRadius = MESUtils.convertDpToPixel(activity, 16F)
        val itemSpace = MESUtils.convertDpToPixel(activity, 16F)

        rcvGallery.layoutParams.width = sizeGallery
        galleryAdapter = MESGalleryAdapter(emptyList(), cornerRadius, sizeGallery, callback)
        rcvGallery.layoutManager = LinearLayoutManager(activity)
        rcvGallery.adapter = galleryAdapter

        val spanCount = 3
        val itemDecoration = GridItemDecoration(itemSpace, spanCount)
        // Image cells are one spacing smaller than gallery thumbnails, for example 270 − 48 = 222
        // px.
        imageAdapter = MESImageAdapter(emptyList(), cornerRadius,sizeGallery - itemSpace, callback)
        rcvImage.addItemDecoration(itemDecoration)
        rcvImage.layoutManager = GridLayoutManager(activity, spanCount)
        rcvImage.adapter = imageAdapter
    }

    fun updateRecyclerViewGallery(mesGalleries: List<MESGallery>) {
        galleryAdapter.updateData(mesGalleries)
    }

    fun updateRecyclerViewImage(mesImages: List<MESImage>) {
        // The label text is set only when it is about to become visible.
        if (mesImages.isNotEmpty()) {
            lblResult.visibility = GONE
        } else {
            lblResult.text = context.getText(R.string.text_no_photo)
            lblResult.visibility = VISIBLE
        }
        imageAdapter.updateData(mesImages)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        lblResult = findViewById(R.id.lbl_result)
        rcvGallery = findViewById(R.id.rcv_gallery)
        rcvImage = findViewById(R.id.rcv_images)
    }

}
