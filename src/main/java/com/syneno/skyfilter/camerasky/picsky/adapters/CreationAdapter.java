/*
 * Shows saved photos as a grid of square thumbnails and hands the tapped Gallery to
 * PhotoCreationCallback.choosePhoto. Glide loads each image from the Gallery path. The cell size
 * comes from the constructor, and updateData swaps the list and redraws all cells.
 */
package com.syneno.skyfilter.camerasky.picsky.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syneno.skyfilter.camerasky.picsky.R;
import com.syneno.skyfilter.camerasky.picsky.models.Gallery;

import java.util.List;

public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.CreationHolder> {

    private Context context;

    private List<Gallery> galleries;

    /**
     * Edge length in pixels of each square cell.
     */
    private int sizeImage;

    private PhotoCreationCallback callback;

    public CreationAdapter(Context context, List<Gallery> galleries, int sizeImage, PhotoCreationCallback callback) {
        this.context = context;
        this.galleries = galleries;
        this.sizeImage = sizeImage;
        this.callback = callback;
    }

    public void updateData(List<Gallery> galleries) {
        this.galleries = galleries;
        notifyDataSetChanged();
    }

    @Override
    public CreationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
        return new CreationHolder(view);
    }

    @Override
    public void onBindViewHolder(CreationHolder holder, int position) {
        final Gallery gallery = galleries.get(position);
        // A null entry skips all binding. A recycled holder then keeps the previous image, size
        // and click listener.
        if (gallery != null) {
            // Glide loads the file off the main thread and sets the image once it is ready, so the
            // cell may briefly show nothing.
            Glide.with(context).load(gallery.getPath()).into(holder.imgCreation);

            // Width and height are both set to sizeImage, which keeps every cell square.
            holder.relBackground.getLayoutParams().width = sizeImage;
            holder.relBackground.getLayoutParams().height = sizeImage;

            // The listener captures this position's Gallery and reads the callback when tapped.
            holder.relBackground.setOnClickListener(view -> {
                if (callback != null) {
                    callback.choosePhoto(gallery);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero cells.
        return galleries != null ? galleries.size() : 0;
    }

    class CreationHolder extends RecyclerView.ViewHolder {

        private RelativeLayout relBackground;
        private ImageView imgCreation;

        public CreationHolder(View itemView) {
            super(itemView);
            relBackground = itemView.findViewById(R.id.rel_background);
            imgCreation = itemView.findViewById(R.id.img_background);
        }

    }

    /**
     * Receives the Gallery of the tapped photo.
     */
    public interface PhotoCreationCallback {
        void choosePhoto(Gallery gallery);
    }

}
