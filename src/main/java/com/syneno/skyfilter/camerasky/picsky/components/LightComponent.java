/*
 * Shows a horizontal strip of light effects with a strength slider and turns the chosen effect
 * into a blend filter on a shared image view. The strip's adapter calls effectCallback with the
 * picked effect, and updateDataBitmap supplies the ImageGLSurfaceView. processConfig does nothing
 * until both of those exist. Slider moves write the new strength into the current effect and call
 * processConfig again. The filter is always registered under the key "KEY_LIGHT", which is also
 * the key that removal and resetConfigEffect use.
 */
package com.syneno.skyfilter.camerasky.picsky.components;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syneno.skyfilter.camerasky.picsky.R;
import com.syneno.skyfilter.camerasky.picsky.adapters.EffectChildAdapter;
import com.syneno.skyfilter.camerasky.picsky.base.BaseComponent;
import com.syneno.skyfilter.camerasky.picsky.constant.Config;
import com.syneno.skyfilter.camerasky.picsky.interfaces.ComponentCallback;
import com.syneno.skyfilter.camerasky.picsky.interfaces.EffectCallback;
import com.syneno.skyfilter.camerasky.picsky.manager.EffectManager;
import com.syneno.skyfilter.camerasky.picsky.models.Effect;
import com.syneno.skyfilter.camerasky.picsky.widget.CustomSeekBar;

import java.util.List;
import java.util.Map;

import org.wysaid.models.ConfigFilter;
import org.wysaid.view.ImageGLSurfaceView;

public class LightComponent extends BaseComponent implements EffectCallback {
    private static final String TAG = LightComponent.class.getName();
    private RecyclerView rcvLight;
    private CustomSeekBar sekProcessLight;
    private TextView lblProcess;

    private ImageGLSurfaceView imgMain;
    /**
     * Effect last picked in the strip; its process field holds the slider value, and it stays null
     * until the first pick, so earlier slider moves are ignored.
     */
    private Effect lightCurrent;
    private View view;
    private EffectChildAdapter effectChildAdapter;

    public LightComponent(AppCompatActivity activity, ViewGroup viewRoot, ComponentCallback componentCallback) {
        super(activity, viewRoot, componentCallback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_light;
    }

    @Override
    protected void initViews(View view) {
        rcvLight = view.findViewById(R.id.rcv_light);
        sekProcessLight = view.findViewById(R.id.sek_process_light);
        lblProcess = view.findViewById(R.id.lbl_process);
        // Kept so getView can return the inflated layout.
        this.view = view;
    }

    @Override
    protected void initData(AppCompatActivity activity, ComponentCallback componentCallback) {
        initLight(activity);
    }

    /**
     * Uses rcvLight, so initViews must have run before this.
     */
    private void initLight(AppCompatActivity activity) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(outMetrics);
        // Item width so that ROW_TOOL_CHILD_COUNT items span the screen, for example 1080 / 7 =
        // 154 px with integer division.
        int wPixel = outMetrics.widthPixels / Config.ROW_TOOL_CHILD_COUNT;

        List<Effect> listEffect = EffectManager.getListEffectLight(activity);
        effectChildAdapter = new EffectChildAdapter(activity, wPixel, listEffect, this);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rcvLight.setLayoutManager(manager);
        rcvLight.setAdapter(effectChildAdapter);
    }

    @Override
    protected void initAction() {
        sekProcessLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int process, boolean fromUser) {
                // fromUser is not checked, so the setProgress call in processConfig also lands
                // here and re-applies the filter with the same value.
                if (lightCurrent != null) {
                    lightCurrent.setProcess(process);
                    processConfig(true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void updateDataBitmap(ImageGLSurfaceView imgMain) {
        this.imgMain = imgMain;
    }

    @Override
    public void effectCallback(Effect effect) {
        // A newly picked effect inherits the previous effect's strength, keeping the slider
        // position across picks; if the previous effect had a null type, the new one keeps its own
        // process.
        if (this.lightCurrent != null && this.lightCurrent.getType() != null) {
            effect.setProcess(this.lightCurrent.getProcess());
        }
        this.lightCurrent = effect;
        // false tells processConfig to show the slider and move it to the effect's strength.
        processConfig(false);
    }

    private void processConfig(boolean fromSeekBar) {
        if (imgMain != null && lightCurrent != null) {
            // With type T, filter F and process 60 this yields " #unpack @krblend  T F 60"; it is
            // built before the null-filter check, but that branch only uses the key.
            String config = String.format("%s %s %s %s", " #unpack @krblend ", lightCurrent.getType(), lightCurrent.getFilter(), lightCurrent.getProcess());
            ConfigFilter configFilter = new ConfigFilter("KEY_LIGHT", "Lights", config, R.drawable.ic_light);
            // A null filter marks the "no effect" item: the slider and label are hidden and the
            // keyed filter is removed from the image.
            if (lightCurrent.getFilter() != null) {
                // Skipped when the slider itself triggered the call, since its position already
                // matches.
                if (!fromSeekBar) {
                    lblProcess.setVisibility(View.VISIBLE);
                    sekProcessLight.setVisibility(View.VISIBLE);
                    sekProcessLight.setProgress(lightCurrent.getProcess());
                }
                lblProcess.setText(String.valueOf(lightCurrent.getProcess()));
                imgMain.setFilterWithConfig(configFilter);
            } else {
                sekProcessLight.setVisibility(View.INVISIBLE);
                imgMain.removeConfig(configFilter.getKey());
                lblProcess.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void resetConfigEffect(Map<String, Boolean> keyConfigs) {
        // Only the presence of the key matters, so even a false value triggers the reset;
        // lightCurrent and the image filter are left as they are.
        if (keyConfigs.get("KEY_LIGHT") != null) {
            effectChildAdapter.removeEffectCurrent();
            lblProcess.setVisibility(View.INVISIBLE);
            sekProcessLight.setVisibility(View.INVISIBLE);
        }
    }
}
