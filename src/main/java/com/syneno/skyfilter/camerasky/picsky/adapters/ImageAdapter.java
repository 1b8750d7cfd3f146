/*
 * Shows gallery images as square cells whose side is the sizeImage given at construction, loading
 * each image path through Glide. updateData replaces the list and redraws it. A tap on a cell
 * hands its Gallery to the callback set with setCallback, and with no callback set a tap does
 * nothing. A null list counts as zero items.
 */
package com.syneno.skyfilter.camerasky.picsky.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syneno.skyfilter.camerasky.picsky.R;
import com.syneno.skyfilter.camerasky.picsky.interfaces.GalleryCallback;
import com.syneno.skyfilter.camerasky.picsky.models.Gallery;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.MyHolder> {

    private Context context;

    private List<Gallery> galleries;

    private GalleryCallback callback;

    /**
     * Side length in pixels of each square cell, written to both width and height of the cell on
     * every bind.
     */
    private int sizeImage;

    public ImageAdapter(Context context, int sizeImage, List<Gallery> galleries) {
        this.context = context;
        this.sizeImage = sizeImage;
        this.galleries = galleries;
    }

    public void updateData(List<Gallery> galleries) {
        this.galleries = galleries;
        notifyDataSetChanged();
    }

    public void setCallback(GalleryCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        holder.setData(galleries.get(position));
    }

    @Override
    public int getItemCount() {
        return galleries != null ? galleries.size() : 0;
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private ImageView imgPhoto;
        private RelativeLayout relBackground;
        private View viewBackground;

        public MyHolder(@NonNull View itemView) {
            super(itemView);

            imgPhoto = itemView.findViewById(R.id.img_photo);
            relBackground = itemView.findViewById(R.id.rel_background);
            viewBackground = itemView.findViewById(R.id.view_background);
        }

        private void setData(Gallery gallery) {
            relBackground.getLayoutParams().width = sizeImage;
            relBackground.getLayoutParams().height = sizeImage;

            // Glide loads the image path into the view off the main thread, tied to the adapter's
            // context.
            Glide.with(context).load(gallery.getPath()).into(imgPhoto);

            // The callback field is read when the tap happens, not at bind time, so a callback set
            // after the rows were bound still gets the taps.
            viewBackground.setOnClickListener(v -> {
                if (callback != null)
                    callback.chooseImage(gallery);
            });
        }
    }
}
