/*
 * Shows gallery entries as image rows loaded by Glide, labelling bucket entries with their name
 * and image count, and passes the tapped Gallery to GalleryCallback.chooseBucket. The callback is
 * not a constructor argument. It is set afterwards through setCallback, and taps before that do
 * nothing. updateData swaps the list and redraws all rows.
 */
package com.syneno.skyfilter.camerasky.picsky.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syneno.skyfilter.camerasky.picsky.R;
import com.syneno.skyfilter.camerasky.picsky.interfaces.GalleryCallback;
import com.syneno.skyfilter.camerasky.picsky.models.Gallery;

import java.util.List;

public class GalleriesAdapter extends RecyclerView.Adapter<GalleriesAdapter.MyHolder> {

    private Context context;
    private List<Gallery> galleries;
    /**
     * Null until setCallback is called, so the click listeners check it on every tap.
     */
    private GalleryCallback callback;
    
    public GalleriesAdapter(Context context, List<Gallery> galleries) {
        this.context = context;
        this.galleries = galleries;
    }

    public void updateData(List<Gallery> galleries) {
        this.galleries = galleries;
        notifyDataSetChanged();
    }

    /**
     * Can be called again to replace the receiver. Rows already bound read the field when tapped,
     * so they use the new callback.
     */
    public void setCallback(GalleryCallback callback) {
        this.callback = callback;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.setData(galleries.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return galleries != null ? galleries.size() : 0;
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private ImageView imgGallery;
        private TextView lblName, lblTotal;
        private RelativeLayout relBackground;

        public MyHolder(View itemView) {
            super(itemView);
            imgGallery = itemView.findViewById(R.id.img_gallery);
            lblName = itemView.findViewById(R.id.lbl_name);
            lblTotal = itemView.findViewById(R.id.lbl_total);
            relBackground = itemView.findViewById(R.id.rel_background);
        }

        private void setData(Gallery gallery) {
            // Each bind starts a new Glide load into the recycled ImageView, which replaces any
            // earlier request for that view.
            Glide.with(context).load(gallery.getPath()).into(imgGallery);

            // Name and count are written only for buckets. Other rows clear them, so a recycled
            // view shows no bucket's text.
            if (gallery.isBucket()) {
                lblName.setText(gallery.getName());
                // String.valueOf turns the count into text, so 12 becomes "12". Passing the int
                // straight to setText would be read as a string resource id.
                lblTotal.setText(String.valueOf(gallery.getImages()));
            } else {
                lblName.setText(null);
                lblTotal.setText(null);
            }

            // Every row gets a listener, bucket or not, so taps on non-bucket rows also reach
            // chooseBucket.
            relBackground.setOnClickListener(view -> {
                if (callback != null) {
                    callback.chooseBucket(gallery);
                }
            });
        }
    }

}
