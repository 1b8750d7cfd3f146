/*
 * Shows effect thumbnails in a row, where a null entry or an entry with a null name acts as a
 * narrow invisible spacer. Tapping a named item passes it to EffectCallback.effectCallback and
 * then marks every item with the same name as selected. A selected item shows a delete button.
 * Tapping delete sends a new Effect carrying only that item's type through the same callback, then
 * clears the selection. Selection lives in each Effect's selected flag, so it is shared with
 * whoever owns the list.
 */
package com.syneno.skyfilter.camerasky.picsky.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syneno.skyfilter.camerasky.picsky.R;
import com.syneno.skyfilter.camerasky.picsky.interfaces.EffectCallback;
import com.syneno.skyfilter.camerasky.picsky.models.Effect;
import com.syneno.skyfilter.camerasky.picsky.constant.Config;

import java.util.List;

public class EffectChildAdapter extends RecyclerView.Adapter<EffectChildAdapter.MyHolder> {

    private String TAG = EffectChildAdapter.class.getName();

    private Context context;

    /**
     * Width in pixels of a named item. The row height and the spacer width are both derived from
     * it.
     */
    private int widthRow;

    private List<Effect> effectList;

    private Resources resources;

    private EffectCallback callback;

    public EffectChildAdapter(Context context, int widthRow, List<Effect> effectList, EffectCallback callback) {
        this.widthRow = widthRow;
        this.effectList = effectList;
        this.context = context;
        this.resources = context.getResources();
        this.callback = callback;
    }

    public void updateData(List<Effect> effectList) {
        this.effectList = effectList;
        notifyDataSetChanged();
    }

    /**
     * Behaves exactly like updateData: it swaps the list and redraws every row.
     */
    public void updateDataThumbnail(List<Effect> effectList) {
        this.effectList = effectList;
        notifyDataSetChanged();
    }

    public int getWidthRow() {
        return widthRow;
    }

    /**
     * Returns the height the holders apply: widthRow × Config.ROW_RATIO_CHILD_HEIGHT, truncated to
     * int.
     */
    public int getHeightRow() {
        return (int) (widthRow * Config.ROW_RATIO_CHILD_HEIGHT);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_effect_child, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.setData(position, effectList.get(position));
    }

    @Override
    public int getItemCount() {
        return effectList != null ? effectList.size() : 0;
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private RelativeLayout relLight;
        private ImageView imgLight;
        private ImageView imgDeleteEffect;

        public MyHolder(View itemView) {
            super(itemView);
            relLight = itemView.findViewById(R.id.rel_light);
            imgLight = itemView.findViewById(R.id.img_light);
            imgDeleteEffect = itemView.findViewById(R.id.img_delete_effect);
        }

        private void setData(int position, Effect effect) {
            // Height is set for spacers too, so every row in the strip has the same height.
            relLight.getLayoutParams().height = (int) (widthRow * Config.ROW_RATIO_CHILD_HEIGHT);

            if (effect != null && effect.getName() != null) {
                relLight.setVisibility(View.VISIBLE);
                // Width is rewritten here because a recycled view may still carry the narrower
                // spacer width.
                relLight.getLayoutParams().width = widthRow;

                // The selected flag drives both the background and the delete button's visibility.
                if (effect.isSelected()) {
                    relLight.setBackground(resources.getDrawable(R.drawable.bg_effect_selected));
                    imgDeleteEffect.setVisibility(View.VISIBLE);
                } else {
                    relLight.setBackground(resources.getDrawable(R.drawable.bg_effect));
                    imgDeleteEffect.setVisibility(View.GONE);
                }

                // A null path starts no load, and the ImageView keeps whatever it last showed.
                if (effect.getPath() != null) {
                    Glide.with(context).load(effect.getPath()).into(imgLight);
                }
            } else {
                relLight.setVisibility(View.INVISIBLE);
                // Spacers take a fifth of widthRow. For example, a 200 px row width gives 40 px
                // gaps.
                relLight.getLayoutParams().width = (int) (widthRow * 0.2);
            }

            // Spacers ignore taps even though they get a listener. The callback runs before the
            // selection is updated.
            relLight.setOnClickListener(view -> {
               if (effect != null && effect.getName() != null && callback != null) {
                   callback.effectCallback(effect);
                   updateEffectChoose(effect);
               }
            });

            // The delete button is visible only on selected rows. effectClean is a new Effect with
            // only its type copied from the bound item.
            imgDeleteEffect.setOnClickListener(view -> {
               if (effect != null && callback != null) {
                   Effect effectClean = new Effect();
                   effectClean.setType(effect.getType());
                   callback.effectCallback(effectClean);

                   removeEffectCurrent();
               }
            });
        }

        /**
         * Selects every named item whose name equals the tapped one, so equal names are
         * highlighted together. Spacers are left untouched.
         */
        private void updateEffectChoose(Effect effect) {

            for (Effect effectTemp : effectList) {
                if (effectTemp != null && effectTemp.getName() != null) {
                    effectTemp.setSelected(effectTemp.getName().equals(effect.getName()));
                }
            }

            // One full redraw after the loop updates the backgrounds and delete buttons of all
            // rows.
            notifyDataSetChanged();
        }
    }

    /**
     * Stops at the first selected entry, so any later entries that are still selected keep their
     * flag.
     */
    public void removeEffectCurrent() {
        for (Effect effectTemp : effectList) {
            if (effectTemp != null && effectTemp.isSelected()) {
                effectTemp.setSelected(false);
                break;
            }
        }
        // The redraw runs even when no entry was selected.
        notifyDataSetChanged();
    }

}
