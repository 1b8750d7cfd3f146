package com.syneno.skyfilter.camerasky.picsky.models;

import com.google.gson.JsonObject;

/**
 * Gson target of assets/sky/sky_filters.json. name is keyed by language code ("en", "vi", ...).
 * lookupPath and skyPath are asset paths (null for the "original" entry); the mixes are the
 * starting intensities, 0..1.
 */
public class SkyFilter {

    private String type;

    private String nickname;

    private JsonObject name;

    private String thumbnail;

    private String lookupPath;

    private String skyPath;

    private float lookupMix;

    private float skyMix;

    public String getType() {
        return type;
    }

    public String getNickname() {
        return nickname;
    }

    public JsonObject getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getLookupPath() {
        return lookupPath;
    }

    public String getSkyPath() {
        return skyPath;
    }

    public float getLookupMix() {
        return lookupMix;
    }

    public float getSkyMix() {
        return skyMix;
    }
}
