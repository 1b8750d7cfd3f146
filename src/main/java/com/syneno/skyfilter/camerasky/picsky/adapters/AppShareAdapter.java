/*
 * Lists share targets as square tiles, each with an app name and image, and passes the tapped
 * AppShare to AppShareCallback.onShareApp. The adapter keeps no selection state: updateData only
 * swaps the list and redraws every row.
 */
package com.syneno.skyfilter.camerasky.picsky.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syneno.skyfilter.camerasky.picsky.R;
import com.syneno.skyfilter.camerasky.picsky.models.AppShare;

import java.util.List;

public class AppShareAdapter extends RecyclerView.Adapter<AppShareAdapter.MyHolder> {

    private Context context;

    private List<AppShare> data;

    /**
     * Side length in pixels of each tile, used for both its width and its height.
     */
    private int size;

    private AppShareCallback callback;

    public AppShareAdapter(Context context, int size, List<AppShare> data, AppShareCallback callback) {
        this.context = context;
        this.data = data;
        this.size = size;
        this.callback = callback;
    }

    public void updateData(List<AppShare> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.setData(data.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return data != null ? data.size() : 0;
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private LinearLayout lnlBackground;
        private TextView lblName;
        private ImageView imgApp;

        public MyHolder(View itemView) {
            super(itemView);
            lnlBackground = itemView.findViewById(R.id.lnl_background);
            lblName = itemView.findViewById(R.id.lbl_name);
            imgApp = itemView.findViewById(R.id.img_app);
        }

        private void setData(AppShare app) {
            // Both dimensions are written on every bind, so each tile, recycled or new, is square
            // at size whatever the layout declares.
            lnlBackground.getLayoutParams().width = size;
            lnlBackground.getLayoutParams().height = size;

            lblName.setText(app.getAppName());
            // The image comes from a resource id held by the AppShare.
            imgApp.setImageResource(app.getIdImage());

            // The lambda captures this row's AppShare. A null callback makes the tap do nothing.
            lnlBackground.setOnClickListener(view -> {
                if (callback != null) {
                    callback.onShareApp(app);
                }
            });
        }
    }

    /**
     * Implemented by the screen that performs the share. It receives the AppShare bound to the
     * tapped tile.
     */
    public interface AppShareCallback {
        void onShareApp(AppShare appShare);
    }

}
