/*
 * Drives the filters panel of the photo editor: a horizontal list of effects from EffectManager
 * and a seek bar for the chosen filter's intensity, both acting on the shared ImageGLSurfaceView
 * under the "KEY_FILTER" key. Selecting an effect arrives through effectCallback, which applies
 * its filter string and shows or hides the intensity controls. When updateDataBitmap brings a new
 * source image URI, a small copy is loaded with Glide and ProcessBitmapThumbnail renders every
 * filter onto it in the background, writing thumbnails into the adapter's own Effect objects and
 * refreshing the list as it goes.
 */
package com.syneno.skyfilter.camerasky.picsky.components;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.syneno.skyfilter.camerasky.picsky.R;
import com.syneno.skyfilter.camerasky.picsky.adapters.FilterAdapter;
import com.syneno.skyfilter.camerasky.picsky.base.BaseComponent;
import com.syneno.skyfilter.camerasky.picsky.interfaces.ComponentCallback;
import com.syneno.skyfilter.camerasky.picsky.interfaces.EffectCallback;
import com.syneno.skyfilter.camerasky.picsky.manager.EffectManager;
import com.syneno.skyfilter.camerasky.picsky.models.Effect;
import com.syneno.skyfilter.camerasky.picsky.widget.CustomSeekBar;
import com.syneno.skyfilter.camerasky.picsky.constant.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.wysaid.common.SharedContext;
import org.wysaid.models.ConfigFilter;
import org.wysaid.nativePort.CGEImageHandler;
import org.wysaid.view.ImageGLSurfaceView;

public class FiltersComponent extends BaseComponent implements EffectCallback {
    private final static String TAG = FiltersComponent.class.getCanonicalName();
    private RecyclerView rcvFilter;
    private CustomSeekBar sekProcessFilter;
    private FilterAdapter filterAdapter;
    private TextView lblProcess;
    private Effect filterCurrent;
    private View view;

    private ImageGLSurfaceView imgMain;
    /**
     * URI of the image the current thumbnails were rendered from; used to skip rerendering when
     * the same image is passed again.
     */
    private Uri uriOld;
    private Activity activity;

    public FiltersComponent(AppCompatActivity activity, ViewGroup viewGroup, ComponentCallback callback) {
        super(activity, viewGroup, callback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_filters;
    }

    @Override
    protected void initViews(View view) {
        rcvFilter = view.findViewById(R.id.rcv_filter);
        sekProcessFilter = view.findViewById(R.id.sek_process_filter);
        lblProcess = view.findViewById(R.id.lbl_process);
        this.view = view;
    }

    @Override
    protected void initData(AppCompatActivity activity, ComponentCallback callback) {
        this.activity = activity;
        initFilters(activity);


    }

    private void initFilters(AppCompatActivity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Item size is the screen width split into Config.ROW_TOOL_CHILD_COUNT equal parts.
        int size = metrics.widthPixels / Config.ROW_TOOL_CHILD_COUNT;
        List<Effect> effectList = EffectManager.getFilters(activity);
        filterAdapter = new FilterAdapter(activity, size, effectList, FiltersComponent.this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rcvFilter.setLayoutManager(linearLayoutManager);
        rcvFilter.setAdapter(filterAdapter);
    }

    @Override
    protected void initAction() {
        sekProcessFilter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateFilterIntensity(progress);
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
        Uri uriNew = imgMain.getUriImageOrigin();
        // A null URI or the same URI as last time leaves the thumbnails as they are.
        if (uriNew != null && !uriNew.equals(uriOld)) {
            uriOld = uriNew;
            // Thumbnails are rendered from a bitmap fitted to 240 by 320 rather than the full
            // image, and the memory cache is skipped for this load; onResourceReady runs on the
            // main thread, so the rendering is handed to an AsyncTask.
            Glide.with(activity).asBitmap().load(uriNew).skipMemoryCache(true).into(new CustomTarget<Bitmap>(240, 320) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    new ProcessBitmapThumbnail().execute(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });

        }
    }

    private void updateFilterIntensity(int progress) {
        // Nothing happens until updateDataBitmap has supplied the view and an effect has been
        // chosen.
        if (imgMain == null || filterCurrent == null) {
            return;
        }
        // Storing the progress on the effect lets effectCallback carry it to the next chosen
        // effect; the view gets it as a fraction, so 75 becomes 0.75.
        filterCurrent.setProcess(progress);
        lblProcess.setText(String.valueOf(progress));
        imgMain.setFilterIntensityByKey("KEY_FILTER", progress / 100f);
    }


    private void processConfig() {
        if (imgMain != null) {
            if (filterCurrent != null) {
                // The config stays null unless the effect has a filter string; an effect without
                // one changes neither the intensity nor the applied filter.
                ConfigFilter filter = new ConfigFilter("KEY_FILTER", "Filters", null, R.drawable.ic_filter_white);
                if (filterCurrent.getFilter() != null) {
                    filter.setConfig(filterCurrent.getFilter());
                    // The saved intensity is passed to the view before the new config, so the
                    // filter takes the strength the seek bar shows.
                    imgMain.updateFilterIntensity(filterCurrent.getProcess() / 100f);
                    imgMain.setFilterWithConfig(filter);
                }
                // NONE hides the label and seek bar with INVISIBLE, which keeps their layout
                // space.
                if (!filterCurrent.getName().equals("NONE")) {
                    lblProcess.setVisibility(View.VISIBLE);
                    sekProcessFilter.setVisibility(View.VISIBLE);
                } else {
                    lblProcess.setVisibility(View.INVISIBLE);
                    sekProcessFilter.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void effectCallback(Effect effectCurrentCallback) {
        // The previous effect's intensity carries over to the new one; the first selection keeps
        // the effect's own value.
        if (filterCurrent != null) {
            effectCurrentCallback.setProcess(filterCurrent.getProcess());
        }
        filterCurrent = effectCurrentCallback;
        processConfig();
    }

    /**
     * Renders a thumbnail for each effect off the main thread with a native image handler, using
     * the bitmap Glide produced.
     */
    private class ProcessBitmapThumbnail extends AsyncTask<Bitmap, Void, List<Effect>> {

        @Override
        protected List<Effect> doInBackground(Bitmap... bitmaps) {
            // This gives the image handler a current GL context on this worker thread. The handler
            // and the context are released after the loop.
            SharedContext sharedContext = SharedContext.create();
            sharedContext.makeCurrent();
            Bitmap bitmap = bitmaps[0];
            List<Effect> list = new ArrayList<>();
            CGEImageHandler imageHandler = new CGEImageHandler();
            imageHandler.initWithBitmap(bitmap);
            int filterCount = 0;
            // The loop walks the adapter's own list and sets thumbnails on those same Effect
            // objects, which is why notifyDataSetChanged in onProgressUpdate can show them before
            // the task ends.
            for (Effect effect : filterAdapter.getFilterList()) {
                if (effect != null && effect.getFilter() != null) {
                    if (!effect.getName().equals("NONE")) {
                        // Each config is " @adjust", the effect type, its filter string and 100,
                        // joined with spaces, so every thumbnail shows the filter at full
                        // strength.
                        imageHandler.setFilterWithConfig(String.format("%s %s %s %s", " @adjust", effect.getType(), effect.getFilter(), 100));
                        imageHandler.processFilters();
                        effect.setBitmapThumbnail(imageHandler.getResultBitmap());
                        // filterCount counts effects that have a filter, including NONE. The adapter
                        // refreshes after the 1st, 11th, 21st and so on, about every ten
                        // thumbnails.
                        if (filterCount % 10 == 0) {
                            publishProgress();
                        }
                    } else {
                        // NONE shows the unfiltered bitmap itself.
                        effect.setBitmapThumbnail(bitmap);
                    }
                    filterCount++;
                }
                // Every element goes into the returned list, including null entries and effects
                // without a filter, so it matches the adapter's list one to one.
                list.add(effect);
            }
            imageHandler.release();
            sharedContext.release();
            return list;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            filterAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(List<Effect> list) {
            // Hands the full list to the adapter once rendering ends, covering thumbnails made
            // after the last progress update.
            filterAdapter.updateDataThumbnail(list);
        }
    }

    @Override
    public void resetConfigEffect(Map<String, Boolean> map) {
        // Only the controls are hidden; the selected effect and the view's filter are left as they
        // are.
        if (map.get("KEY_FILTER") != null) {
            lblProcess.setVisibility(View.INVISIBLE);
            sekProcessFilter.setVisibility(View.INVISIBLE);
        }
    }
}
