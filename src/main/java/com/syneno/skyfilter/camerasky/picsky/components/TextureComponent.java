/*
 * Shows a horizontal strip of texture effects with a slider and builds a blend config for the
 * chosen texture on a shared image view. The adapter reports picks through effectCallback, and
 * updateDataBitmap supplies the image view. processConfig needs both before it acts. An effect
 * with a typeSubtract gets a two-sided slider: the range above 50 blends with type, the range
 * below 50 blends with typeSubtract, and the label shows the signed distance from 50. An effect
 * without a typeSubtract uses the slider value directly. The filter is always keyed "KEY_TEXTURE",
 * which is also the key that removal and reset use.
 */
package com.syneno.skyfilter.camerasky.picsky.components;

import android.util.DisplayMetrics;
import android.util.Log;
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

public class TextureComponent extends BaseComponent implements EffectCallback {
    private RecyclerView rcvTexture;
    private CustomSeekBar sekProcessTexture;
    private TextView lblProcess;

    private ImageGLSurfaceView imgMain;
    /**
     * Last picked texture effect; its process holds the raw 0 to 100 slider value, and slider
     * moves are dropped while it is null.
     */
    private Effect textureCurrent;
    private View view;
    private static final String TAG = TextureComponent.class.getName();
    private EffectChildAdapter effectChildAdapter;

    public TextureComponent(AppCompatActivity activity, ViewGroup viewRoot, ComponentCallback componentCallback) {
        super(activity, viewRoot, componentCallback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_texture;
    }

    @Override
    protected void initViews(View view) {
        rcvTexture = view.findViewById(R.id.rcv_texture);
        sekProcessTexture = view.findViewById(R.id.sek_process_texture);
        lblProcess = view.findViewById(R.id.lbl_process);
        this.view = view;
    }

    @Override
    protected void initData(AppCompatActivity activity, ComponentCallback componentCallback) {
        initTexture(activity);
    }

    private void initTexture(AppCompatActivity activity) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(outMetrics);
        // Same per-item width rule as the light strip: screen width divided by
        // ROW_TOOL_CHILD_COUNT.
        int wPixel = outMetrics.widthPixels / Config.ROW_TOOL_CHILD_COUNT;

        List<Effect> listEffect = EffectManager.getListEffectTexture(activity);
        effectChildAdapter = new EffectChildAdapter(activity, wPixel, listEffect, this);

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rcvTexture.setLayoutManager(manager);
        rcvTexture.setAdapter(effectChildAdapter);
    }

    @Override
    protected void initAction() {
        sekProcessTexture.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int process, boolean fromUser) {
                // Programmatic setProgress calls also reach this listener, since fromUser is not
                // checked.
                if (textureCurrent != null) {
                    textureCurrent.setProcess(process);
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

    /**
     * fromSeekBar true means the slider already shows the value, so visibility and progress are
     * left unchanged.
     */
    private void processConfig(boolean fromSeekBar) {
        if (imgMain != null && textureCurrent != null) {
            // The config string is left null here and filled in below; the null-filter branch
            // needs only the key.
            ConfigFilter configFilter = new ConfigFilter("KEY_TEXTURE", "Texture", null, R.drawable.ic_texture);
            if (textureCurrent.getFilter() != null) {
                if (!fromSeekBar) {
                    lblProcess.setVisibility(View.VISIBLE);
                    sekProcessTexture.setVisibility(View.VISIBLE);
                    sekProcessTexture.setProgress(textureCurrent.getProcess());
                }

                String config;
                if (textureCurrent.getTypeSubtract() != null) {
                    // 50 is neutral: above blends with type, below blends with typeSubtract
                    if (textureCurrent.getProcess() > 50) {
                        // Maps 51 to 100 onto blend 2 to 100, for example process 80 gives blend
                        // 60 and label "30".
                        int blend = (textureCurrent.getProcess() - 50) * 2;
                        config = String.format("%s %s %s %s", " @krblend", textureCurrent.getType(), textureCurrent.getFilter(), blend);
                        lblProcess.setText(String.valueOf(textureCurrent.getProcess() - 50));
                    } else if (textureCurrent.getProcess() < 50) {
                        // Maps 49 down to 0 onto blend 2 to 100 with typeSubtract, for example
                        // process 20 gives blend 60 and label "-30".
                        int blend = 100 - textureCurrent.getProcess() * 2;
                        config = String.format("%s %s %s %s", " @krblend", textureCurrent.getTypeSubtract(), textureCurrent.getFilter(), blend);
                        lblProcess.setText(String.format("-%s", String.valueOf(50 - textureCurrent.getProcess())));
                    } else {
                        lblProcess.setText("0");
                        // At exactly 50 no krblend is built; a fixed @pixblend string is used and
                        // the label reads "0".
                        config = "@pixblend mix 0 0 0 0 0";
                    }
                } else {
                    // Without a typeSubtract the raw slider value is both the blend amount and the
                    // label, for example 70 gives blend 70.
                    lblProcess.setText(String.valueOf(textureCurrent.getProcess()));
                    config = String.format("%s %s %s %s", " @krblend", textureCurrent.getType(), textureCurrent.getFilter(), textureCurrent.getProcess());
                }

                Log.e(TAG, "processConfig: " + config);
                configFilter.setConfig(config);
                imgMain.setFilterWithConfig(configFilter);
            } else {
                // A null filter is the "no effect" item: the controls are hidden and the keyed
                // filter is removed.
                lblProcess.setVisibility(View.INVISIBLE);
                sekProcessTexture.setVisibility(View.INVISIBLE);
                imgMain.removeConfig(configFilter.getKey());
            }
        }
    }

    @Override
    public void effectCallback(Effect effect) {
        // Unlike the light strip, strength carries over whenever any previous effect exists, with
        // no check on its type.
        if (textureCurrent != null) effect.setProcess(textureCurrent.getProcess());
        textureCurrent = effect;
        processConfig(false);
    }

    @Override
    public void resetConfigEffect(Map<String, Boolean> keyConfigs) {
        // Resets only when the map contains "KEY_TEXTURE", whatever its value; textureCurrent and
        // the image filter are not cleared here.
        if (keyConfigs.get("KEY_TEXTURE") != null) {
            effectChildAdapter.removeEffectCurrent();
            lblProcess.setVisibility(View.INVISIBLE);
            sekProcessTexture.setVisibility(View.INVISIBLE);
        }
    }
}
