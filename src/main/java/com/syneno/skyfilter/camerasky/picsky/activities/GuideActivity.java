/*
 * Shows a paged guide before the sky filter flow, moves through the pages on a timer, and lets the
 * user skip the guide next time. initData builds the pager from guide/guide.json, which Gson
 * parses through DataGuide. It also links the circle indicator, applies the first page's padding
 * and starts a CountDownTimer that advances at most one page every two seconds. The page listener
 * re-pads the pager for first, last and middle pages so neighbouring pages show at the edges.
 * Start edit stores GUIDE_IGNORE if the box is checked, stops the timer and opens
 * ChooseImageActivity in sky filter mode; back and destroy also stop the timer.
 */
package com.syneno.skyfilter.camerasky.picsky.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.syneno.skyfilter.camerasky.picsky.R;
import com.syneno.skyfilter.camerasky.picsky.adapters.GuidePagerAdapter;
import com.syneno.skyfilter.camerasky.picsky.base.BaseActivity;
import com.syneno.skyfilter.camerasky.picsky.models.Guide;
import com.syneno.skyfilter.camerasky.picsky.utils.SpUtil;
import com.syneno.skyfilter.camerasky.picsky.utils.Utils;
import com.syneno.skyfilter.camerasky.picsky.constant.CIntent;
import com.syneno.skyfilter.camerasky.picsky.constant.Config;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class GuideActivity extends BaseActivity {

    private ViewPager vpGuide;
    private CircleIndicator cirGuide;
    private GuidePagerAdapter guidePagerAdapter;
    private CheckBox chkIgnore;
    private Button btnStartEdit;
    /**
     * Pixel padding: with 96, edge pages get 48 on the outer side and 144 (96 * 2 - 48) on the
     * inner side, while middle pages get 96 on both sides.
     */
    private int paddingPager;
    /**
     * Counts timer ticks and names the page the next tick may move to; it starts at 0.
     */
    private int index;
    private CountDownTimer countDownTimer;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        vpGuide = findViewById(R.id.vp_guide);
        cirGuide = findViewById(R.id.cir_guide);
        chkIgnore = findViewById(R.id.chk_ignore);
        btnStartEdit = findViewById(R.id.btn_start_editor);
    }

    @Override
    protected void initData() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        paddingPager = 96;
        guidePagerAdapter = new GuidePagerAdapter(getSupportFragmentManager(), width, new ArrayList<>());
        vpGuide.setAdapter(guidePagerAdapter);
        //init indicator
        cirGuide.setViewPager(vpGuide);
        // Registered so the indicator is notified when updateData changes the page list.
        guidePagerAdapter.registerDataSetObserver(cirGuide.getDataSetObserver());
        //init data
        guidePagerAdapter.updateData(getListGuide());
        // Same padding as the position 0 case in onPageSelected, which is needed because ViewPager
        // does not call onPageSelected for the page shown at start.
        vpGuide.setPadding(48, 0, paddingPager * 2 - 48, 0);
        vpGuide.setClipToPadding(false);
        // Must follow updateData, because swipeViewpagerAuto reads the page count once and sizes
        // the timer from it.
        swipeViewpagerAuto();
    }

    @Override
    protected void initAction() {
        btnStartEdit.setOnClickListener(view -> startSkyFilter());
        vpGuide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is tested first, so a one-page guide gets first-page padding rather
                // than last-page padding.
                if (position == 0) {
                    vpGuide.setPadding(48, 0, paddingPager * 2 - 48, 0);
                    vpGuide.setClipToPadding(false);
                    // The page margin is reset only in this branch; the other branches leave it
                    // unchanged.
                    vpGuide.setPageMargin(0);
                } else if (position + 1 == guidePagerAdapter.getCount()) {
                    vpGuide.setPadding(paddingPager * 2 - 48, 0, 48, 0);
                    vpGuide.setClipToPadding(false);
                } else {
                    vpGuide.setPadding(paddingPager, 0, paddingPager, 0);
                    vpGuide.setClipToPadding(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void swipeViewpagerAuto() {
        final int total = guidePagerAdapter.getCount();
        // Runs 2000 ms per page with a tick every 2000 ms; with 3 pages it runs 6 s, and the first
        // tick at start (index 0) does nothing, index 1 moves to page 1, and index 2 moves to page
        // 2.
        countDownTimer = new CountDownTimer(2000 * total, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (total > index) {
                    // Moves only when the pager sits exactly one page behind index, so after a
                    // manual swipe (say to page 2 while index is 1) automatic moves stop until the
                    // two line up again.
                    if (index == vpGuide.getCurrentItem() + 1) {
                        vpGuide.setCurrentItem(index);
                    }
                }
                // Incremented on every tick, whether or not a move happened.
                index++;
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    private void stopSwipeViewpager() {
        // Null only if swipeViewpagerAuto never ran.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void startSkyFilter() {
        // Only ever writes true; leaving the box unchecked does not clear an earlier choice.
        if (chkIgnore.isChecked()) {
            SpUtil.getInstance().putBoolean(Config.GUIDE_IGNORE, true);
        }
        stopSwipeViewpager();
        Intent intent = new Intent(this, ChooseImageActivity.class);
        intent.putExtra(CIntent.EDIT_TO_SKY_FILTER, true);
        startActivity(intent);
        // Finishing keeps the guide off the back stack, so leaving the chooser does not return to
        // it.
        finish();
    }

    @Override
    public void onBackPressed() {
        stopSwipeViewpager();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        stopSwipeViewpager();
        super.onDestroy();
    }

    private List<Guide> getListGuide() {
        String json = Utils.loadJsonFromAsset(this, "guide/guide.json");
        // A missing or empty asset yields an empty guide list instead of a parse attempt.
        if (json != null && json.length() > 0) {
            DataGuide dataGuide = new Gson().fromJson(json, DataGuide.class);
            return dataGuide.getData();
        }
        return new ArrayList<>();
    }

    /**
     * Gson target matching the JSON's top-level object, whose "data" array holds the Guide
     * entries.
     */
    private static class DataGuide {
        private List<Guide> data;

        public List<Guide> getData() {
            return data;
        }

        public void setData(List<Guide> data) {
            this.data = data;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public String setTitle() {
        return "Sky";
    }

    @Override
    public boolean isCustom() {
        return true;
    }
}
