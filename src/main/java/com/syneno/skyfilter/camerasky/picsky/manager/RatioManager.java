/*
 * Lists the crop ratios in the order the crop screen shows them, building new objects on every
 * call.
 */
package com.syneno.skyfilter.camerasky.picsky.manager;

import android.content.Context;

import com.syneno.skyfilter.camerasky.picsky.R;
import com.syneno.skyfilter.camerasky.picsky.models.CropRatio;

import java.util.ArrayList;
import java.util.List;

/**
 * Crop ratios of the crop screen: free first, then the usual fixed ratios.
 */
public class RatioManager {

    /**
     * Returns eight entries, with free first at index 0.
     */
    public static List<CropRatio> getCropRatios(Context context) {
        List<CropRatio> ratios = new ArrayList<>();
        // Free cropping keeps a 1:1 cell in the list.
        ratios.add(new CropRatio("Free", 1, 1, R.drawable.ic_ratio_free, true));
        ratios.add(new CropRatio("1:1", 1, 1, R.drawable.ic_ratio_square, false));
        // ratioX:ratioY reads as width to height, so 3:4 is taller than wide and gets the portrait
        // icon.
        ratios.add(new CropRatio("3:4", 3, 4, R.drawable.ic_ratio_portrait, false));
        ratios.add(new CropRatio("4:3", 4, 3, R.drawable.ic_ratio_landscape, false));
        ratios.add(new CropRatio("2:3", 2, 3, R.drawable.ic_ratio_portrait, false));
        ratios.add(new CropRatio("3:2", 3, 2, R.drawable.ic_ratio_landscape, false));
        ratios.add(new CropRatio("9:16", 9, 16, R.drawable.ic_ratio_portrait, false));
        ratios.add(new CropRatio("16:9", 16, 9, R.drawable.ic_ratio_landscape, false));
        return ratios;
    }
}
