/*
 * Feeds a ViewPager2 one IntroductionFragment per Introduction, each built from the item at that
 * position. The list starts empty, so the pager shows no pages until updateData supplies data and
 * refreshes it, and the page count equals the list size.
 */
package com.syneno.skyfilter.camerasky.picsky.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.syneno.skyfilter.camerasky.picsky.fragments.IntroductionFragment;
import com.syneno.skyfilter.camerasky.picsky.models.Introduction;

import java.util.ArrayList;
import java.util.List;

public class IntroductionPageAdapter extends FragmentStateAdapter {
    private List<Introduction> introductionList = new ArrayList<>();

    public IntroductionPageAdapter(FragmentActivity fa) {
        super(fa);
    }

    public void updateData(List<Introduction> data) {
        introductionList = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return IntroductionFragment.newInstance(introductionList.get(position));
    }

    @Override
    public int getItemCount() {
        return introductionList.size();
    }
}
