/*
 * Shows a row of toggleable filter settings taken from a map keyed by config key, headed by an
 * added "Reset all" entry whose key is null. updateData rebuilds the list from the map. A tap
 * flips the tapped entry, writes it back into the same map, tells the ConfigCallback and redraws
 * every row. The list holds the map's own ConfigFilter objects, so a flag set through one shows
 * through the other.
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

import com.syneno.skyfilter.camerasky.picsky.R;
import com.syneno.skyfilter.camerasky.picsky.interfaces.ConfigCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.wysaid.models.ConfigFilter;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyHolder> {
    private Context context;

    private List<ConfigFilter> dataHistories;
    /**
     * The map given to updateData, kept so that taps can write changed entries back by key; it is
     * created empty on the first tap if none was set.
     */
    private Map<String, ConfigFilter> mapHistories;

    private ConfigCallback callback;

    public HistoryAdapter(Context context, ConfigCallback callback) {
        this.context = context;
        this.dataHistories = new ArrayList<>();
        this.callback = callback;
    }

    /**
     * Null or empty input leaves the list empty, so not even the reset entry shows; otherwise the
     * reset entry sits at index 0 and the map's values follow in the map's iteration order.
     */
    public void updateData(Map<String, ConfigFilter> mapHistories) {
        this.mapHistories = mapHistories;
        dataHistories = new ArrayList<>();
        if (mapHistories != null && mapHistories.size() > 0) {
            dataHistories.add(new ConfigFilter(null, "Reset all", null, R.drawable.ic_reset));
            for (String key : mapHistories.keySet())
                dataHistories.add(mapHistories.get(key));
        }
        notifyDataSetChanged();
    }

    private void onChooseConfig(ConfigFilter config) {
        if (this.mapHistories == null) {
            mapHistories = new HashMap<>();
        }
        // Toggles first, so the branches below and the callback see the new state.
        config.setSelect(!config.isSelect());

        // A null key marks the reset entry, whose new state is copied to every entry; e.g. turning
        // it off clears all of them, and each keyed entry is put back into the map.
        if (config.getKey() == null) {
            for (ConfigFilter option : dataHistories) {
                option.setSelect(config.isSelect());
                if (option.getKey() != null)
                    mapHistories.put(option.getKey(), option);
            }
        } else {
            checkEnableReset(config);
            mapHistories.put(config.getKey(), config);
        }

        if (callback != null)
            callback.onChooseMapConfig(config);

        notifyDataSetChanged();
    }

    /**
     * Sets the reset entry at index 0 to selected when the changed entry is now selected, or else
     * when any keyed entry still is; e.g. deselecting the last selected entry turns the reset
     * entry off.
     */
    private void checkEnableReset(ConfigFilter config) {
        if (dataHistories != null && dataHistories.size() > 0) {
            boolean enableReset = config.isSelect();
            if (!config.isSelect()) {
                for (ConfigFilter option : dataHistories) {
                    if (option.getKey() != null && option.isSelect()) {
                        enableReset = true;
                        break;
                    }
                }
            }
            dataHistories.get(0).setSelect(enableReset);
        }
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        holder.setData(dataHistories.get(position));
    }

    @Override
    public int getItemCount() {
        return dataHistories != null ? dataHistories.size() : 0;
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private ImageView imgHistory;
        private TextView lblHistory;
        private RelativeLayout relBackground;
        private View viewDisable;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            imgHistory = itemView.findViewById(R.id.img_history);
            lblHistory = itemView.findViewById(R.id.lbl_history);
            relBackground = itemView.findViewById(R.id.rel_background);
            viewDisable = itemView.findViewById(R.id.view_disable);
        }

        private void setData(ConfigFilter config) {
            // The overlay covers unselected entries and is removed for selected ones.
            viewDisable.setVisibility(config.isSelect() ? View.GONE : View.VISIBLE);

            lblHistory.setText(config.getName());
            imgHistory.setImageResource(config.getIdResource());

            relBackground.setOnClickListener(v -> {
                onChooseConfig(config);
            });
        }
    }
}
