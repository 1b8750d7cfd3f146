package com.syneno.skyfilter.camerasky.picsky.manager;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.syneno.skyfilter.camerasky.picsky.R;
import com.syneno.skyfilter.camerasky.picsky.components.AdjustComponent;
import com.syneno.skyfilter.camerasky.picsky.components.FiltersComponent;
import com.syneno.skyfilter.camerasky.picsky.components.LightComponent;
import com.syneno.skyfilter.camerasky.picsky.components.TextureComponent;
import com.syneno.skyfilter.camerasky.picsky.interfaces.ComponentCallback;
import com.syneno.skyfilter.camerasky.picsky.models.Adjust;
import com.syneno.skyfilter.camerasky.picsky.models.ToolEdit;

import java.util.ArrayList;
import java.util.List;

/**
 * Tool lists of the photo editor.
 */
public class ToolManager {

    /**
     * Crop first (it opens its own screen, so it has no component), then the panel tools. Index 1,
     * Adjust, is the default tool (Config.DEFAULT_POSITION_TOOL). Each panel is inflated into
     * viewGroup's context without being attached.
     */
    public static List<ToolEdit> getToolMain(AppCompatActivity activity, ViewGroup viewGroup, ComponentCallback callback) {
        List<ToolEdit> tools = new ArrayList<>();
        tools.add(new ToolEdit("KEY_CROP", "Crop", R.drawable.ic_crop, true, null));
        tools.add(new ToolEdit("KEY_ADJUST", "Adjust", R.drawable.ic_adjust, false,
                new AdjustComponent(activity, viewGroup, callback)));
        tools.add(new ToolEdit("KEY_FILTER", "Filters", R.drawable.ic_filter_white, false,
                new FiltersComponent(activity, viewGroup, callback)));
        tools.add(new ToolEdit("KEY_LIGHT", "Light", R.drawable.ic_light, false,
                new LightComponent(activity, viewGroup, callback)));
        tools.add(new ToolEdit("KEY_TEXTURE", "Texture", R.drawable.ic_texture, false,
                new TextureComponent(activity, viewGroup, callback)));
        return tools;
    }

    /**
     * Adjustments for a slider of 0..100. The applied value is the mapped position divided by the
     * ratio: signed ones map to position - 50, reversed ones to 100 - position, the rest to the
     * position itself. The last argument is the position that leaves the image unchanged, e.g.
     * contrast 50 / 50 = 1.0 and brightness (50 - 50) / 100 = 0.
     */
    public static List<Adjust> getToolsAdjust() {
        List<Adjust> adjusts = new ArrayList<>();
        // -0.5 .. 0.5
        adjusts.add(new Adjust("Brightness", R.drawable.ic_adjust_brightness, "@adjust brightness %f", 100f, true, false, 50));
        // 0 .. 2; AdjustComponent leaves the image alone at 32 or below (0.64).
        adjusts.add(new Adjust("Contrast", R.drawable.ic_adjust_contrast, "@adjust contrast %f", 50f, false, false, 50));
        // 0 .. 2
        adjusts.add(new Adjust("Saturation", R.drawable.ic_adjust_saturation, "@adjust saturation %f", 50f, false, false, 50));
        // -1 .. 1
        adjusts.add(new Adjust("Exposure", R.drawable.ic_adjust_exposure, "@adjust exposure %f", 50f, true, false, 50));
        // Temperature -1 .. 1 with neutral tint.
        adjusts.add(new Adjust("Warmth", R.drawable.ic_adjust_warmth, "@adjust whitebalance %f 1", 50f, true, false, 50));
        // 0 .. 5
        adjusts.add(new Adjust("Sharpen", R.drawable.ic_adjust_sharpen, "@adjust sharpen %f", 20f, false, false, 0));
        // The vignette starts at 1.0 (none) and moves in to 0 as the slider goes up.
        adjusts.add(new Adjust("Vignette", R.drawable.ic_adjust_vignette, "@vignette %f 0.7", 100f, false, true, 0));
        return adjusts;
    }
}
