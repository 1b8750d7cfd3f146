/*
 * Drives the adjust panel of the photo editor: a horizontal list of adjust tools from ToolManager,
 * plus a seek bar whose value is turned into a filter config for the shared ImageGLSurfaceView.
 * Choosing a tool through chooseAdjust moves the seek bar to that tool's stored progress, which
 * fires the listener. processConfig(int) maps the progress to a value and formats the tool's key
 * with it, and processConfig(boolean, String) keeps one entry per active tool and joins them into
 * a single config applied under the "adjust" key. updateDataBitmap must be called before changes
 * reach the image.
 */
package com.syneno.skyfilter.camerasky.picsky.components;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syneno.skyfilter.camerasky.picsky.R;
import com.syneno.skyfilter.camerasky.picsky.adapters.AdjustAdapter;
import com.syneno.skyfilter.camerasky.picsky.base.BaseComponent;
import com.syneno.skyfilter.camerasky.picsky.interfaces.AdjustCallback;
import com.syneno.skyfilter.camerasky.picsky.interfaces.ComponentCallback;
import com.syneno.skyfilter.camerasky.picsky.manager.ToolManager;
import com.syneno.skyfilter.camerasky.picsky.models.Adjust;
import com.syneno.skyfilter.camerasky.picsky.widget.CustomSeekBar;

import java.util.HashMap;
import java.util.Map;

import org.wysaid.models.ConfigFilter;
import org.wysaid.view.ImageGLSurfaceView;

public class AdjustComponent extends BaseComponent implements AdjustCallback {
    private final static String TAG = AdjustComponent.class.getCanonicalName();
    private AdjustAdapter adjustAdapter;
    private RecyclerView rcvAdjust;
    private CustomSeekBar sekProcessAdjust;
    private TextView lblProcess;
    private Adjust adjustCurrent;
    private View view;
    /**
     * Active adjust configs keyed by tool key; a tool whose progress is back at its constant value
     * is removed.
     */
    private Map<String, ConfigFilter> mapAdjust;

    private ImageGLSurfaceView imgMain;

    public AdjustComponent(AppCompatActivity activity, ViewGroup viewGroup, ComponentCallback callback) {
        super(activity, viewGroup, callback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_adjust;
    }

    @Override
    protected void initViews(View view) {
        rcvAdjust = view.findViewById(R.id.rcv_adjust);
        sekProcessAdjust = view.findViewById(R.id.sek_process_adjust);
        lblProcess = view.findViewById(R.id.lbl_process);
        this.view = view;
    }

    @Override
    protected void initData(AppCompatActivity activity, ComponentCallback callback) {
        mapAdjust = new HashMap<>();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Each list item is seven eighths of a quarter of the screen width: 1080 px gives 270,
        // minus 33, so 237.
        int size = metrics.widthPixels / 4;
        adjustAdapter = new AdjustAdapter(activity, size - size / 8, ToolManager.getToolsAdjust(), this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rcvAdjust.setLayoutManager(linearLayoutManager);
        rcvAdjust.setAdapter(adjustAdapter);
    }

    @Override
    protected void initAction() {
        sekProcessAdjust.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The listener does not check fromUser, so setProgress calls from
                // onProcessAdjustUI also apply the config.
                processConfig(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void processConfig(int progress) {
        if (adjustCurrent != null && adjustCurrent.getRatio() > 0) {
            int currentPos = progress;
            // Tools with negative values center on half the seek bar's max, so with max 100 a
            // progress of 75 becomes 25 and 0 becomes -50; reversed tools use 100 minus progress,
            // yet the label still shows the raw progress.
            if (adjustCurrent.isHasMinus()) {
                currentPos = progress - sekProcessAdjust.getMax() / 2;
            } else if (adjustCurrent.isReverse()) {
                currentPos = 100 - progress;
            }
            lblProcess.setText(String.valueOf(adjustCurrent.isReverse() ? progress : currentPos));
            if (imgMain != null && adjustAdapter != null) {
                // The only skipped case is progress at the constant value while the stored current
                // progress also equals it, that is, nothing has moved away from the default.
                if (progress != adjustCurrent.getConstantProcess() || !(adjustCurrent.getConstantProcess() == adjustCurrent.getCurrentProcess())) {
                    // The tool key serves as the format pattern here, and as the map key below.
                    String config = String.format(adjustCurrent.getKey(), currentPos / adjustCurrent.getRatio());
                    adjustAdapter.updateCurrentProcess(adjustCurrent.getKey(), progress);
                    // For Contrast at 32 or below, the adapter records the progress but the image
                    // keeps its last contrast setting.
                    if (adjustCurrent.getName().equals("Contrast") && progress <= 32) {
                        return;
                    }
                    processConfig(adjustCurrent.getCurrentProcess() != adjustCurrent.getConstantProcess(), config);
                }
            }
        }
    }

    private void processConfig(boolean isAdd, String config) {
        ConfigFilter configFilter = new ConfigFilter(adjustCurrent.getKey(), config);
        if (mapAdjust != null) {
            if (isAdd) {
                mapAdjust.put(configFilter.getKey(), configFilter);
            } else {
                mapAdjust.remove(configFilter.getKey());
            }
            // The combined string is rebuilt from every entry each time, space separated, in
            // HashMap order; an empty map removes the "adjust" config from the view.
            StringBuilder adjust = new StringBuilder();
            for (ConfigFilter filter : mapAdjust.values()) {
                adjust.append(filter.getConfig()).append(" ");
            }
            String result = adjust.toString();
            Log.e(TAG, "processConfig: " + result);
            if (result.length() > 0) {
                ConfigFilter filter = new ConfigFilter("adjust", "Adjust", result, R.drawable.ic_adjust);
                imgMain.setFilterWithConfig(filter);
            } else {
                imgMain.removeConfig("adjust");
            }
        }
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
    public void chooseAdjust(int position, Adjust adjust) {
        adjustCurrent = adjust;
        onProcessAdjustUI();
    }

    private void onProcessAdjustUI() {
        if (adjustCurrent != null) {
            // The seek bar stays hidden for tools with no ratio or a negative current progress,
            // and the label text is set here only when the bar first becomes visible.
            if (adjustCurrent.getRatio() > 0 && adjustCurrent.getCurrentProcess() >= 0) {
                if (sekProcessAdjust.getVisibility() != View.VISIBLE) {
                    sekProcessAdjust.setVisibility(View.VISIBLE);
                    lblProcess.setVisibility(View.VISIBLE);
                    lblProcess.setText(String.valueOf(adjustCurrent.getCurrentProcess()));
                }
                sekProcessAdjust.setProgress(adjustCurrent.getCurrentProcess());
            }
        }

    }


    @Override
    public void resetConfigEffect(Map<String, Boolean> map) {
        Log.e(TAG, "resetConfigEffect: " + TAG);
        // Runs only when the map holds an "adjust" key, whatever its value; after the adapter
        // reset the seek bar is moved to the selected tool's progress, which fires the listener if
        // the value changes.
        if (adjustAdapter != null && map.get("adjust") != null) {
            if (mapAdjust != null) {
                mapAdjust.clear();
            }
            adjustAdapter.resetEffect();
            onProcessAdjustUI();
        }
    }


}
