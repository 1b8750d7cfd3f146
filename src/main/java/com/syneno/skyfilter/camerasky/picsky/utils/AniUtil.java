package com.syneno.skyfilter.camerasky.picsky.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Animations of the camera and editor screens. Whenever an animation shows or hides a view, the
 * visibility is set at once and the animation only plays over it: a view animation keeps drawing a
 * hidden view until it ends. Callers can therefore test the visibility right after the call.
 */
public class AniUtil {
    private static final long DURATION = 300;

    /**
     * Shows (fade in, rising) or hides (fade out, sinking) a tool panel. A hidden panel ends
     * INVISIBLE, so the layout around it does not move. Nothing plays when the panel is already in
     * the asked state.
     */
    public static void animationEffectCamera(View view, boolean show) {
        boolean visible = view.getVisibility() == View.VISIBLE;
        if (show == visible) {
            return;
        }
        AnimationSet set = new AnimationSet(true);
        if (show) {
            set.addAnimation(new AlphaAnimation(0f, 1f));
            set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f));
        } else {
            set.addAnimation(new AlphaAnimation(1f, 0f));
            set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f));
        }
        set.setDuration(DURATION);
        view.startAnimation(set);
        view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Shows or hides several tool panels together, as animationEffectCamera does for one.
     */
    public static void showEffectTool(boolean show, View... views) {
        for (View view : views) {
            animationEffectCamera(view, show);
        }
    }

    /**
     * Enlarges the capture buttons while the filter panels are hidden (zoomIn true) and brings them
     * back to their size otherwise.
     */
    public static void animationZoomCamera(Context context, boolean zoomIn, View... views) {
        long duration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        float scale = zoomIn ? 1.2f : 1f;
        for (View view : views) {
            view.animate().scaleX(scale).scaleY(scale).setDuration(duration).start();
        }
    }

    /**
     * Animates the height of a camera bar from one value to another in pixels, e.g. the bottom bar
     * from 900 to 0 when going full screen. barView is the bar the tools sit on and slideView the
     * fill that moves with its edge; both get the same height, ending at to.
     */
    public static void slideView(View slideView, View barView, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            int height = (int) animation.getAnimatedValue();
            setHeight(slideView, height);
            setHeight(barView, height);
        });
        animator.start();
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * The white flash of a capture: the view fades out from full white and stays INVISIBLE.
     */
    public static void animationTakeCamera(View flashView) {
        AlphaAnimation flash = new AlphaAnimation(1f, 0f);
        flash.setDuration(DURATION);
        flashView.setVisibility(View.INVISIBLE);
        flashView.startAnimation(flash);
    }

    /**
     * Shows a label and fades it out by alpha; it stays VISIBLE with alpha 0. Calling again while
     * it fades shows it afresh, as each countdown second does.
     */
    public static void invisibleByAlpha(View view) {
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1f);
        view.animate().alpha(0f).setStartDelay(500).setDuration(400).start();
    }

    /**
     * Smoothly scrolls a horizontal list so the item at position ends in the middle.
     */
    public static void scrollToCenter(int position, RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return 50f / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

    /**
     * Slides the filter name and description in across the screen width, from the right when next
     * is true (a later filter) and from the left otherwise, then fades it out. It ends INVISIBLE.
     */
    public static void slideTextFilter(boolean next, int width, View view) {
        AnimationSet set = new AnimationSet(false);
        TranslateAnimation slide = new TranslateAnimation(next ? width : -width, 0f, 0f, 0f);
        slide.setDuration(DURATION);
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setStartOffset(1500);
        fade.setDuration(500);
        set.addAnimation(slide);
        set.addAnimation(fade);
        view.setVisibility(View.INVISIBLE);
        view.startAnimation(set);
    }

    /**
     * Slides a panel out to the right. The view is GONE as soon as this returns; onDone, if any,
     * runs then too.
     */
    public static void hintToRightViewHorizontal(boolean isAnimation, View view, Runnable onDone) {
        if (isAnimation && view.getVisibility() == View.VISIBLE) {
            TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f,
                    Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
            slide.setDuration(DURATION);
            view.startAnimation(slide);
        }
        view.setVisibility(View.GONE);
        if (onDone != null) {
            onDone.run();
        }
    }

    /**
     * Slides a panel in from the right. The view is VISIBLE as soon as this returns; onShown, if
     * any, runs then too.
     */
    public static void runViewHorizontal(boolean isAnimation, View view, Runnable onShown) {
        view.setVisibility(View.VISIBLE);
        if (isAnimation) {
            TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
            slide.setDuration(DURATION);
            view.startAnimation(slide);
        }
        if (onShown != null) {
            onShown.run();
        }
    }

    /**
     * Shakes a view sideways to draw the eye to it, e.g. the history panel's done button.
     */
    public static void animateShakeView(Context context, View view) {
        float distance = 8 * context.getResources().getDisplayMetrics().density;
        TranslateAnimation shake = new TranslateAnimation(0f, distance, 0f, 0f);
        shake.setInterpolator(new CycleInterpolator(3));
        shake.setDuration(400);
        view.startAnimation(shake);
    }
}
