/*
 * Lists filters as fixed-size tiles with a name label and an optional thumbnail bitmap. One tile
 * is marked as selected, and a tap is reported through EffectCallback.effectCallback. The selected
 * index starts at 0 and is held by the adapter, not by the Effect objects. It moves to the tapped
 * position after the callback runs. updateData and updateDataThumbnail both replace the list and
 * redraw without resetting the index.
 */
package com.syneno.skyfilter.camerasky.picsky.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syneno.skyfilter.camerasky.picsky.R;
import com.syneno.skyfilter.camerasky.picsky.interfaces.EffectCallback;
import com.syneno.skyfilter.camerasky.picsky.models.Effect;
import com.syneno.skyfilter.camerasky.picsky.constant.Config;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.MyHolder> {

    private Context context;

    private int widthRow;

    /**
     * Computed once in the constructor as widthRow × Config.ROW_RATIO_CHILD_HEIGHT, truncated to
     * int.
     */
    private int heightRow;

    private List<Effect> filterList;

    private Resources resources;

    private EffectCallback callback;

    /**
     * Adapter position whose label gets the selected background. It starts at the first filter.
     */
    private int positionSelect;

    public FilterAdapter(Context context, int widthRow, List<Effect> filterList, EffectCallback callback) {
        this.widthRow = widthRow;
        this.heightRow = (int) (widthRow * Config.ROW_RATIO_CHILD_HEIGHT);
        this.filterList = filterList;
        this.context = context;
        this.resources = context.getResources();
        this.callback = callback;
        positionSelect = 0;
    }

    public void updateData(List<Effect> filterList) {
        this.filterList = filterList;
        notifyDataSetChanged();
    }

    public void updateDataThumbnail(List<Effect> filterList) {
        this.filterList = filterList;
        notifyDataSetChanged();
    }

    /**
     * Moving the index needs a full redraw so that the previous tile loses its selected background
     * too.
     */
    private void updateFilterChoose(int positionSelect) {
        this.positionSelect = positionSelect;
        notifyDataSetChanged();
    }

    /**
     * Returns the list the adapter binds from, so changes to its items appear on the next redraw.
     */
    public List<Effect> getFilterList() {
        return filterList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.setData(position, filterList.get(position));
    }

    @Override
    public int getItemCount() {
        return filterList != null ? filterList.size() : 0;
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private LinearLayout lnlFilter;
        private TextView lblFilterName;
        private ImageView imgFilter;

        public MyHolder(View itemView) {
            super(itemView);
            lnlFilter = itemView.findViewById(R.id.lnl_filter);
            lblFilterName = itemView.findViewById(R.id.lbl_filter_name);
            imgFilter = itemView.findViewById(R.id.img_filter);
        }

        private void setData(int position, Effect effect) {
            // Both sizes are applied on every bind, so recycled tiles keep the same dimensions.
            lnlFilter.getLayoutParams().height = heightRow;
            lnlFilter.getLayoutParams().width = widthRow;
            lblFilterName.setText(effect.getName());

            if (position == positionSelect) {
                lblFilterName.setBackground(resources.getDrawable(R.drawable.bg_filter_selected));
            } else {
                lblFilterName.setBackground(resources.getDrawable(R.drawable.bg_filter));
            }

            // Without a thumbnail the ImageView is left as it was, which for a recycled tile is
            // the previous filter's image.
            if (effect.getBitmapThumbnail() != null) {
                imgFilter.setImageBitmap(effect.getBitmapThumbnail());
            }

            // Without a callback the tap is ignored. With one, the callback receives the Effect
            // first, and then the selection moves to this position.
            lnlFilter.setOnClickListener(view -> {
                if (callback != null) {
                    callback.effectCallback(effect);
                    updateFilterChoose(position);
                }
            });
        }
    }

}
