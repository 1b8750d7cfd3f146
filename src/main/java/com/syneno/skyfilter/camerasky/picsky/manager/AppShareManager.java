package com.syneno.skyfilter.camerasky.picsky.manager;

import com.syneno.skyfilter.camerasky.picsky.R;
import com.syneno.skyfilter.camerasky.picsky.models.AppShare;

import java.util.ArrayList;
import java.util.List;

/**
 * Share targets of the preview screen: the wallpaper entry first, then apps by package, then
 * "More" (no package), which opens the system chooser.
 */
public class AppShareManager {

    public static List<AppShare> getAppsShare() {
        List<AppShare> apps = new ArrayList<>();
        apps.add(new AppShare("Wallpaper", R.drawable.ic_share_wallpaper, null, true));
        apps.add(new AppShare("Facebook", R.drawable.ic_share_facebook, "com.facebook.katana", false));
        apps.add(new AppShare("Instagram", R.drawable.ic_share_instagram, "com.instagram.android", false));
        apps.add(new AppShare("Messenger", R.drawable.ic_share_messenger, "com.facebook.orca", false));
        apps.add(new AppShare("Twitter", R.drawable.ic_share_twitter, "com.twitter.android", false));
        apps.add(new AppShare("WhatsApp", R.drawable.ic_share_whatsapp, "com.whatsapp", false));
        apps.add(new AppShare("More", R.drawable.ic_share_more, null, false));
        return apps;
    }
}
