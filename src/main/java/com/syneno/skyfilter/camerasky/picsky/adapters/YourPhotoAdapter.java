/*
 * Shows photos as square thumbnails split by header rows that carry a time label, with both kinds
 * held in one list and told apart by isHeader. getItemViewType picks the header or photo layout,
 * and one holder class binds either kind. The StickyHeaderInterface methods let
 * HeaderItemDecoration find the header above any item, get the header layout and fill its label
 * from the same list. Tapping a photo passes its entry to the yourPhotoCallback given at
 * construction.
 */
package com.syneno.skyfilter.camerasky.picsky.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syneno.skyfilter.camerasky.picsky.R;
import com.syneno.skyfilter.camerasky.picsky.models.YourPhoto;
import com.syneno.skyfilter.camerasky.picsky.widget.HeaderItemDecoration;

import java.util.List;

public class YourPhotoAdapter extends RecyclerView.Adapter<YourPhotoAdapter.MyHolder> implements HeaderItemDecoration.StickyHeaderInterface {
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder gives any value other than
     * HEADER the photo layout.
     */
    private static final int HEADER = 1;
    private static final int ROW = 2;

    private List<YourPhoto> yourPhotoList;
    private Context context;
    private int sizeImage;

    private yourPhotoCallback callback;


    public YourPhotoAdapter(Context context, int sizeImage, List<YourPhoto> yourPhotoList, yourPhotoCallback callback) {
        this.context = context;
        this.yourPhotoList = yourPhotoList;
        this.sizeImage = sizeImage;
        this.callback = callback;
    }

    public void updateData(List<YourPhoto> yourPhotoList) {
        this.yourPhotoList = yourPhotoList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (yourPhotoList.get(position).isHeader()) {
            return HEADER;
        }
        return ROW;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_header, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
        }
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        holder.setData(yourPhotoList.get(position));
    }

    @Override
    public int getItemCount() {
        return yourPhotoList != null ? yourPhotoList.size() : 0;
    }

    /**
     * Walks back from the item to the nearest header at or before it.
     *
     * @return the header position, or 0 if none is found
     */
    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        int headerPosition = 0;
        do {
            if (isHeader(itemPosition)) {
                headerPosition = itemPosition;
                break;
            }
            // E.g. with headers at 0 and 4, item 6 checks 6, 5 and 4 and returns 4; if no header
            // is found, the loop runs below zero and 0 is returned whatever item 0 is.
            itemPosition -= 1;
        } while (itemPosition >= 0);
        return headerPosition;
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {
        TextView lblName = header.findViewById(R.id.lbl_name);
        // Fills the decoration's header view with the time of the entry at headerPosition, the
        // same text a header row shows when bound.
        lblName.setText(yourPhotoList.get(headerPosition).getTime());
    }

    @Override
    public boolean isHeader(int itemPosition) {
        // Out-of-range positions and a null list count as non-headers instead of throwing; size >=
        // itemPosition + 1 is the same test as itemPosition < size.
        if (itemPosition >= 0 && yourPhotoList != null && yourPhotoList.size() >= itemPosition + 1) {
            return yourPhotoList.get(itemPosition).isHeader();
        }
        return false;
    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        // Every position gets the same header layout, which is also the one inflated for header
        // rows.
        return R.layout.item_photo_header;
    }

    @Override
    public void onClickButtonHeader(int position) {

    }

    public class MyHolder extends RecyclerView.ViewHolder {

        /**
         * Header and photo rows inflate different layouts, and findViewById returns null for views
         * a layout lacks, so setData touches only the views of the row's own kind.
         */
        private RelativeLayout relBackground;
        private TextView lblName;
        private ImageView imgBackground;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            relBackground = itemView.findViewById(R.id.rel_background);
            lblName = itemView.findViewById(R.id.lbl_name);
            imgBackground = itemView.findViewById(R.id.img_background);
        }

        private void setData(YourPhoto yourPhoto) {
            if (yourPhoto != null) {
                if (!yourPhoto.isHeader()) {
                    // Photo cells are squared to sizeImage on every bind before Glide loads the
                    // path.
                    relBackground.getLayoutParams().width = sizeImage;
                    relBackground.getLayoutParams().height = sizeImage;

                    Glide.with(context).load(yourPhoto.getPath()).into(imgBackground);

                    relBackground.setOnClickListener(v -> {
                        if (callback != null)
                            callback.choosePhoto(yourPhoto);
                    });
                } else {
                    lblName.setText(yourPhoto.getTime());
                }
            }
        }
    }

    /**
     * Receives the tapped photo entry; header rows set no click listener, so they never call it.
     */
    public interface yourPhotoCallback {
        void choosePhoto(YourPhoto yourPhoto);
    }
}
