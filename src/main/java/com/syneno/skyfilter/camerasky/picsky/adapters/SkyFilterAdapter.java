/*
 * Shows sky filters as fixed-size thumbnail rows with one highlighted selection, and moves that
 * selection by tap, by one-step swipe or by random pick. Each move reports a direction flag, the
 * index and the filter to the FilterCallback, then stores the index in positionSelect and, unless
 * told not to, redraws every row so that only that row has the selected background. The flag is
 * next for swipes and "new index is higher" for taps and random picks. Row height is derived once
 * from the width and a ratio constant.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syneno.skyfilter.camerasky.picsky.R;
import com.syneno.skyfilter.camerasky.picsky.interfaces.FilterCallback;
import com.syneno.skyfilter.camerasky.picsky.models.SkyFilter;
import com.syneno.skyfilter.camerasky.picsky.utils.Utils;
import com.syneno.skyfilter.camerasky.picsky.constant.Config;

import java.util.List;
import java.util.Random;

public class SkyFilterAdapter extends RecyclerView.Adapter<SkyFilterAdapter.MyHolder> {
    private Context context;
    private Resources resources;
    private int heightRow;
    private int widthRow;
    private List<SkyFilter> filterList;
    private FilterCallback callback;

    /**
     * Index of the highlighted filter; it starts at 0 and is compared with each row's position on
     * bind.
     */
    private int positionSelect;

    public SkyFilterAdapter(Context context, int widthRow,
                            List<SkyFilter> filterList,
                            FilterCallback callback) {
        this.widthRow = widthRow;
        // The cast truncates; e.g. a width of 101 with a ratio of 1.5 gives 151.5, stored as 151.
        this.heightRow = (int) (widthRow * Config.ROW_RATIO_CHILD_HEIGHT);

        this.filterList = filterList;

        this.context = context;

        this.resources = context.getResources();

        this.callback = callback;

        this.positionSelect = 0;
    }

    public void updateData(List<SkyFilter> filterList) {
        this.filterList = filterList;
        notifyDataSetChanged();
    }

    /**
     * Has the same effect as updateData: the list is replaced and every row is bound again.
     */
    public void updateDataThumbnail(List<SkyFilter> filterList) {
        this.filterList = filterList;
        notifyDataSetChanged();
    }

    private void updateFilterChoose(int positionSelect) {
        this.positionSelect = positionSelect;
        notifyDataSetChanged();
    }

    public List<SkyFilter> getFilterList() {
        return filterList;
    }

    /**
     * Moves one step and stops at either end; e.g. with 5 filters at index 4, next leaves position
     * at 4, so nothing is reported or redrawn. A null callback also blocks the move.
     */
    public void onSwipeFilter(boolean next) {
        int position = positionSelect;
        if (next) {
            if (positionSelect < filterList.size() - 1) {
                position = positionSelect + 1;
            }
        } else {
            if (positionSelect > 0) {
                position = positionSelect - 1;
            }
        }

        if (callback != null && position != positionSelect) {
            callback.filterCallback(next, position, filterList.get(position));
            updateFilterChoose(position);
        }
    }

    /**
     * Picks an index from 0 to size-2, so the list needs at least two filters, and callback must
     * be set. The flag is true when the pick lies after the current selection, as for a tap.
     */
    public void onRandomSkyFilter(boolean updateUi) {
        Random random = new Random();
        int position = random.nextInt(filterList.size() - 1);

        // Equal indexes count as backward, so picking the current filter again reports false.
        if (position > positionSelect) {
            callback.filterCallback(true, position, filterList.get(position));
        } else {
            callback.filterCallback(false, position, filterList.get(position));
        }

        // Without a redraw the highlight stays on the old row until some later full redraw, though
        // the stored index already moved.
        if (updateUi)
            updateFilterChoose(position);
        else
            positionSelect = position;
    }

    /**
     * Steps like the one-argument overload, and the updateUi flag chooses between a full redraw
     * and only recording the new index.
     */
    public void onSwipeFilter(boolean next, boolean updateUi) {
        int position = positionSelect;
        if (next) {
            if (positionSelect < filterList.size() - 1) {
                position = positionSelect + 1;
            }
        } else {
            if (positionSelect > 0) {
                position = positionSelect - 1;
            }
        }

        if (callback != null && position != positionSelect) {
            callback.filterCallback(next, position, filterList.get(position));
            if (updateUi)
                updateFilterChoose(position);
            else
                positionSelect = position;
        }
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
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

        public MyHolder(@NonNull View itemView) {
            super(itemView);

            this.lnlFilter = itemView.findViewById(R.id.lnl_filter);
            this.lblFilterName = itemView.findViewById(R.id.lbl_filter_name);
            this.imgFilter = itemView.findViewById(R.id.img_filter);

        }

        /**
         * Every row gets the same adapter-wide width and height on each bind, so recycled rows
         * keep one size.
         */
        private void setData(int position, SkyFilter filter) {
            lnlFilter.getLayoutParams().height = heightRow;
            lnlFilter.getLayoutParams().width = widthRow;

            lblFilterName.setText(filter.getNickname());
            if (position == positionSelect) {
                lblFilterName.setBackground(resources.getDrawable(R.drawable.bg_filter_selected));
            } else {
                lblFilterName.setBackground(resources.getDrawable(R.drawable.bg_filter));
            }

            // The thumbnail value is turned into a loadable path by Utils.getPathThumbnail before
            // Glide loads it.
            Glide.with(context).load(Utils.getPathThumbnail(filter.getThumbnail())).into(imgFilter);

            // A tap on any row, the highlighted one included, is reported and redraws the list;
            // the flag is true only for rows after the current selection.
            lnlFilter.setOnClickListener(v -> {
                if (callback != null) {
                    callback.filterCallback(position > positionSelect, position, filter);
                    updateFilterChoose(position);
                }
            });
        }
    }
}
