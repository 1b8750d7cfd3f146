/*
 * Shows a list of images as a three-column grid, with a label that appears only when the list is
 * empty. The constructor inflates the layout into this frame, and onFinishInflate then finds the
 * grid and the label. build sets up the spacing, the layout manager and the adapter, and
 * updateRecyclerMyCreation swaps in new data. build has to come first because the adapter field is
 * lateinit.
 */
package gttm.mediastoreutils.view.myCreation

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import gttm.mediastoreutils.R
import gttm.mediastoreutils.model.MESImage
import gttm.mediastoreutils.utils.GridItemDecoration
import gttm.mediastoreutils.utils.MESUtils
import gttm.mediastoreutils.utils.RecyclerViewClickListener
import gttm.mediastoreutils.view.chooseImage.MESImageAdapter

/**
 * Grid of the saved creations over the full width, with a no-photo text when there are none.
 */
class MESMyCreationView : FrameLayout {

    /**
     * The only constructor takes a non-null AttributeSet, so the view is meant to be declared in a
     * layout file.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.mes_my_creation_view, this)
    }

    private lateinit var rcvMyCreation: RecyclerView
    private lateinit var lblResult: TextView

    private lateinit var imageAdapter: MESImageAdapter

    /**
     * Must run before updateRecyclerMyCreation.
     */
    fun build(activity: Activity, callback: RecyclerViewClickListener) {
        val spanCount = 3
        val cornerRadius = MESUtils.convertDpToPixel(activity, 16F)
        val itemSpace = MESUtils.convertDpToPixel(activity, 16F)
        // A third of the screen width minus one gap, e.g. 1080 / 3 - 42 = 318 px.
        imageAdapter = MESImageAdapter(emptyList(), cornerRadius, MESUtils.getSizeGallery(activity, spanCount) - itemSpace, callback)
        // Spreads the same 16 dp gap that was taken off each cell's size between the three
        // columns.
        rcvMyCreation.addItemDecoration(GridItemDecoration(itemSpace, spanCount))
        rcvMyCreation.layoutManager = GridLayoutManager(activity, spanCount)
        rcvMyCreation.adapter = imageAdapter
    }

    fun updateRecyclerMyCreation(mesImages: List<MESImage>) {
        // An empty list shows the label; one or more images hide it.
        lblResult.visibility = if (mesImages.isEmpty()) VISIBLE else GONE
        imageAdapter.updateData(mesImages)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        lblResult = findViewById(R.id.lbl_result)
        rcvMyCreation = findViewById(R.id.rcv_my_creation)
    }
}
