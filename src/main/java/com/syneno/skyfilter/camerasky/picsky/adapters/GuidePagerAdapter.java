/*
 * Shows a pager of GuideFragment pages, one for each Guide in the list, each built from its guide
 * and one shared width value. The page count follows the list size, updateData swaps the list and
 * asks the pager to refresh, and every page title is an empty string.
 */
package com.syneno.skyfilter.camerasky.picsky.adapters;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.syneno.skyfilter.camerasky.picsky.fragments.GuideFragment;
import com.syneno.skyfilter.camerasky.picsky.models.Guide;

import java.util.List;

public class GuidePagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = "com.syneno.skyfilter.camerasky.picsky.adapters.GuidePagerAdapter";

    private List<Guide> data;

    private int width;

    public GuidePagerAdapter(FragmentManager fm, int width, List<Guide> data) {
        super(fm);
        this.data = data;
        this.width = width;
    }

    public void updateData(List<Guide> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment from the guide at this index and the stored width, so the list
        // must still hold an entry at position.
        return GuideFragment.newInstance(data.get(position), width);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
