/*
 * Presents crop aspect ratios as boxes whose width follows each ratio, highlights the chosen one
 * and reports it through CropModeCallback.chooseCropMode. The selection is held in
 * positionSelected and starts at the first item. On a tap it moves before the callback runs, and
 * every row is redrawn. updateData replaces the list but keeps the selected index.
 */
package com.syneno.skyfilter.camerasky.picsky.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syneno.skyfilter.camerasky.picsky.R;
import com.syneno.skyfilter.camerasky.picsky.models.CropRatio;

import java.util.List;

public class CropAdapter extends RecyclerView.Adapter<CropAdapter.MyHolder> {

    private Context context;

    private List<CropRatio> cropRatios;

    private CropModeCallback callback;

    /**
     * Index of the highlighted ratio, shared by all holders.
     */
    private int positionSelected;

    private Resources resources;

    public CropAdapter(Context context, List<CropRatio> cropRatios, CropModeCallback callback) {
        this.context = context;
        this.cropRatios = cropRatios;
        this.callback = callback;
        this.resources = context.getResources();
        // The first ratio is shown as selected before any tap.
        positionSelected = 0;
    }

    public void updateData(List<CropRatio> cropRatios) {
        this.cropRatios = cropRatios;
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crop, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.setData(position, cropRatios.get(position));
    }

    @Override
    public int getItemCount() {
        return cropRatios != null ? cropRatios.size() : 0;
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private ImageView imgCrop;
        private TextView lblInfo;
        private RelativeLayout relBackground;

        public MyHolder(View itemView) {
            super(itemView);
            imgCrop = itemView.findViewById(R.id.img_crop);
            lblInfo = itemView.findViewById(R.id.lbl_info);
            relBackground = itemView.findViewById(R.id.rel_background);
        }

        private void setData(int position, CropRatio cropRatio) {

            // The box width is derived from the height the layout gives the background. For
            // example, height 90 with ratio 16:9 gives 1.777…, and (int)(90 × 1.777…) = 160.
            int heightBackground = relBackground.getLayoutParams().height;
            // The cast makes the division floating-point. Integer division would turn 16/9 into 1
            // and make every such box square.
            float ratio = (float) cropRatio.getRatioX() / cropRatio.getRatioY();
            relBackground.getLayoutParams().width = (int) (heightBackground * ratio);

            if (positionSelected == position) {
                lblInfo.setTextColor(resources.getColor(R.color.colorAccent));
                // The selected row swaps in both a different background drawable and the accent
                // text color.
                relBackground.setBackground(resources.getDrawable(R.drawable.bg_crop_item_selected));
            } else {
                lblInfo.setTextColor(resources.getColor(R.color.colorTextCropItem));
                relBackground.setBackground(resources.getDrawable(R.drawable.bg_crop_item));
            }

            // An id of 0 means no icon. INVISIBLE rather than GONE keeps the icon's space reserved
            // in the box.
            if (cropRatio.getIdDrawable() != 0) {
                imgCrop.setVisibility(View.VISIBLE);
                imgCrop.setImageDrawable(resources.getDrawable(cropRatio.getIdDrawable()));
            } else {
                imgCrop.setVisibility(View.INVISIBLE);
            }

            // A null name shows empty text, so a recycled row does not keep the previous label.
            lblInfo.setText(cropRatio.getName() == null ? "" : cropRatio.getName());

            // Without a callback a tap changes nothing. With one, the highlight moves and the
            // redraw is requested before chooseCropMode receives the ratio.
            relBackground.setOnClickListener(view -> {
               if (callback != null) {
                   positionSelected = position;
                   notifyDataSetChanged();
                   callback.chooseCropMode(cropRatio);
               }
            });
        }
    }

    public interface CropModeCallback {
        void chooseCropMode(CropRatio cropRatio);
    }

}
