/*
 * Shows a row of adjustment tools, each with an icon and a label, and reports a tap through
 * AdjustCallback.chooseAdjust. The tapped position becomes the highlighted one, and every row is
 * redrawn so the old highlight turns back to white. The caller keeps references to the Adjust
 * objects in the list: updateCurrentProcess and both resetEffect methods change their current
 * values in place and do not request a redraw. updateData swaps the list and clears the highlight.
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

import androidx.recyclerview.widget.RecyclerView;

import com.syneno.skyfilter.camerasky.picsky.R;
import com.syneno.skyfilter.camerasky.picsky.interfaces.AdjustCallback;
import com.syneno.skyfilter.camerasky.picsky.models.Adjust;
import com.syneno.skyfilter.camerasky.picsky.constant.CColor;

import java.util.List;
import java.util.Map;

public class AdjustAdapter extends RecyclerView.Adapter<AdjustAdapter.MyHolder> {

    private List<Adjust> toolAdjust;

    /**
     * Row width in pixels, applied to each item's text container. A value of 10 or less leaves the
     * width set by the layout.
     */
    private int widthRow;

    private Resources resources;

    private AdjustCallback callback;

    /**
     * Parsed once from CColor.COLOR_ACTIVE. It tints the label and icon of the highlighted row.
     */
    private int colorActive;

    public AdjustAdapter(Context context, int widthRow, List<Adjust> toolAdjust, AdjustCallback callback) {
        this.toolAdjust = toolAdjust;
        this.widthRow = widthRow;
        this.resources = context.getResources();
        this.callback = callback;
        // NO_POSITION is -1 and matches no row, so nothing is highlighted until the first tap.
        positionSelected = RecyclerView.NO_POSITION;
        colorActive = Color.parseColor(CColor.COLOR_ACTIVE);
    }

    public void updateData(List<Adjust> toolAdjust) {
        positionSelected = RecyclerView.NO_POSITION;
        this.toolAdjust = toolAdjust;
        notifyDataSetChanged();
    }

    /**
     * Restores the constant value only for tools whose key maps to a non-null entry. The Boolean
     * itself is not read, so a key mapped to false is reset as well.
     */
    public void resetEffect(Map<String, Boolean> mapProcess) {
        for (Adjust adjust : toolAdjust) {
            if (mapProcess.get(adjust.getKey()) != null) {
                adjust.setCurrentProcess(adjust.getConstantProcess());
            }
        }
    }

    /**
     * Restores every tool to its constant value, whatever its key.
     */
    public void resetEffect() {
        for (Adjust adjust : toolAdjust) {
            adjust.setCurrentProcess(adjust.getConstantProcess());
        }
    }

    /**
     * Sets the value on the first tool whose key equals the given one and then stops. Later tools
     * with the same key keep their values, and an unknown key changes nothing.
     */
    public void updateCurrentProcess(String key, int process) {
        for (Adjust adjust : toolAdjust) {
            if (adjust.getKey().equals(key)) {
                adjust.setCurrentProcess(process);
                break;
            }
        }
    }

    /**
     * Adapter position of the highlighted tool, shared by all holders. It is changed by a tap and
     * cleared by updateData.
     */
    private int positionSelected;

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tool_adjust, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.setData(position, toolAdjust.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        return toolAdjust != null ? toolAdjust.size() : 0;
    }

    public class MyHolder extends  RecyclerView.ViewHolder {
        private ImageView imgEdit;
        private TextView lblEdit;
        private LinearLayout lnlEditText;

        public MyHolder(View itemView) {
            super(itemView);
            imgEdit = itemView.findViewById(R.id.img_edit);
            lblEdit = itemView.findViewById(R.id.lbl_edit);
            lnlEditText = itemView.findViewById(R.id.lnl_edit_text);
        }

        private void setData(int  position, final Adjust adjust) {
            // Only widths above 10 override the layout. For example, 0 keeps the width from
            // item_tool_adjust.
            if (widthRow > 10) {
                lnlEditText.getLayoutParams().width = widthRow;
            }

            lblEdit.setText(adjust.getName());
            imgEdit.setImageDrawable(resources.getDrawable(adjust.getIdIcon()));

            if (position == positionSelected) {
                lblEdit.setTextColor(colorActive);
                // MULTIPLY tints the icon pixels by the given color. White multiplies by one and
                // leaves the icon as drawn.
                imgEdit.getDrawable().setColorFilter(colorActive, PorterDuff.Mode.MULTIPLY);
            } else {
                lblEdit.setTextColor(Color.WHITE);
                imgEdit.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            }

            // The position is captured at bind time. Each tap calls notifyDataSetChanged, which
            // rebinds every row, so the captured positions stay current. Without a callback a tap
            // does nothing at all, and with one the callback runs before the highlight moves.
            lnlEditText.setOnClickListener(view -> {
                if (callback != null) {
                    callback.chooseAdjust(position, adjust);
                    positionSelected = position;
                    notifyDataSetChanged();
                }
            });
        }
    }

}
