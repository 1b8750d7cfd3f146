/*
 * Supplies data-binding adapters for layout XML. One loads a URI into an ImageView with center
 * crop and rounded corners. Another attaches an adapter to a RecyclerView. The last finishes the
 * hosting activity once a bound flag becomes true.
 */
package gttm.mediastoreutils.utils

import android.app.Activity
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView

import androidx.databinding.BindingAdapter
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.ViewTarget

/**
 * Binding for Images
 */
@BindingAdapter("imageUri", "corner")
fun loadImage(image: ImageView, uri: Uri, corner: Int): ViewTarget<ImageView, Drawable> {
    // Center crop runs before rounding, so the corners are cut from the cropped image; corner is a
    // pixel radius.
    return Glide.with(image)
        .load(uri)
        .transform(CenterCrop(), RoundedCorners(corner))
        .into(image)
}

@BindingAdapter("setAdapter")
fun RecyclerView.bindRecyclerViewAdapter(adapter: RecyclerView.Adapter<*>) {
    // Fixed size tells RecyclerView that item changes will not resize the list view itself, which
    // saves relayout passes.
    this.setHasFixedSize(true)
    this.adapter = adapter
}


@BindingAdapter("android:shouldClose")
fun setShouldClose(viewGroup: ViewGroup?, shouldClose: Boolean) {
    if (shouldClose) {
        // The ViewGroup must be a data-binding root; otherwise getBinding returns null and nothing
        // is finished.
        val binding = DataBindingUtil.getBinding<ViewDataBinding>(viewGroup!!)
        if (binding != null) {
            // The lifecycle owner must be an Activity; the !! throws if no owner was set on the
            // binding.
            val activityMediaStore = binding.lifecycleOwner as Activity?
            activityMediaStore!!.finish()
        }
    }
}
