package com.syneno.skyfilter.camerasky.picsky;

import android.app.Application;

import com.syneno.skyfilter.camerasky.picsky.utils.SpUtil;

/**
 * The application (manifest android:name=".App"). It gives SpUtil the application context before
 * any screen runs, since every screen calls SpUtil.getInstance() without a context.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SpUtil.init(this);
    }
}
