/*
 * Lists editing tools in fixed-width cells and tints the selected one with an active color while
 * the others stay white. A tap reports the tool's position, key and component to the ToolCallback.
 * Tools flagged as new layout are reported but never take the highlight. initFilterDefault selects
 * the configured default tool through the same callback, and resetConfigEffect passes a map of
 * choices down to each tool's component.
 */
package com.syneno.skyfilter.camerasky.picsky.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syneno.skyfilter.camerasky.picsky.R;
import com.syneno.skyfilter.camerasky.picsky.interfaces.ToolCallback;
import com.syneno.skyfilter.camerasky.picsky.models.ToolEdit;
import com.syneno.skyfilter.camerasky.picsky.constant.CColor;
import com.syneno.skyfilter.camerasky.picsky.constant.Config;

import java.util.List;
import java.util.Map;

public class ToolMainAdapter extends RecyclerView.Adapter<ToolMainAdapter.MyHolder> {

    private int widthRow;
    private List<ToolEdit> toolMains;

    private ToolCallback callback;

    private int colorActive;

    private Resources resources;

    /**
     * Index of the highlighted tool; it starts at the configured default, but updateData sets it
     * to 0.
     */
    private int positionSelected;

    public ToolMainAdapter(Context context,
                           int widthRow,
                           List<ToolEdit> toolMains,
                           ToolCallback callback) {
        this.toolMains = toolMains;
        this.widthRow = widthRow;
        this.resources = context.getResources();
        this.callback = callback;

        this.colorActive = Color.parseColor(CColor.COLOR_ACTIVE);
        this.positionSelected = Config.DEFAULT_POSITION_TOOL;
    }

    /**
     * Tools without a component are skipped; the same map is passed to each of the others.
     */
    public void resetConfigEffect(Map<String, Boolean> mapChoose) {
        if (toolMains.size() > 0) {
            for (ToolEdit edit : toolMains) {
                if (edit.getComponent() != null)
                    edit.getComponent().resetConfigEffect(mapChoose);
            }
        }
    }

    public void updateData(List<ToolEdit> toolMains) {
        positionSelected = 0;
        this.toolMains = toolMains;
        notifyDataSetChanged();
    }

    public void initFilterDefault() {
        // Does nothing unless at least two tools are listed, and the callback must be set. The key
        // sent is the literal "KEY_ADJUST", whatever the default tool's own key is.
        if (toolMains != null && toolMains.size() > 1) {
            positionSelected = Config.DEFAULT_POSITION_TOOL;
            callback.chooseTool(Config.DEFAULT_POSITION_TOOL, "KEY_ADJUST", toolMains.get(Config.DEFAULT_POSITION_TOOL).getComponent());
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tool_main, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        holder.setData(position, toolMains.get(position));
    }

    @Override
    public int getItemCount() {
        return toolMains != null ? toolMains.size() : 0;
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private ImageView imgEdit;
        private TextView lblEdit;
        private LinearLayout lnlEditText;

        public MyHolder(@NonNull View itemView) {
            super(itemView);

            this.imgEdit = itemView.findViewById(R.id.img_edit);
            this.lblEdit = itemView.findViewById(R.id.lbl_edit);
            this.lnlEditText = itemView.findViewById(R.id.lnl_edit_text);
        }

        private void setData(int position, ToolEdit edit) {
            lnlEditText.getLayoutParams().width = widthRow;

            lblEdit.setText(edit.getName());
            imgEdit.setImageDrawable(resources.getDrawable(edit.getIdIcon()));

            // New-layout tools render white even at the selected index; e.g. if positionSelected
            // is 2 and tool 2 is new layout, no row shows the active color.
            if (edit.isNewLayout() || position != positionSelected) {
                lblEdit.setTextColor(Color.WHITE);
                // MULTIPLY scales each icon channel by the tint, so white leaves the icon's colors
                // as they are, while the active color shifts them toward that color.
                imgEdit.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            } else {
                lblEdit.setTextColor(colorActive);
                imgEdit.getDrawable().setColorFilter(colorActive, PorterDuff.Mode.MULTIPLY);
            }

            // The callback fires for every tool, but only tools that are not new layout move the
            // highlight and redraw the list.
            lnlEditText.setOnClickListener(v -> {
                callback.chooseTool(position, edit.getKey(), edit.getComponent());
                if (!edit.isNewLayout()) {
                    positionSelected = position;
                    notifyDataSetChanged();
                }
            });
        }
    }
}
