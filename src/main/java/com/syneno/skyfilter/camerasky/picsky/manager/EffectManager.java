package com.syneno.skyfilter.camerasky.picsky.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syneno.skyfilter.camerasky.picsky.models.Effect;
import com.syneno.skyfilter.camerasky.picsky.models.SkyFilter;
import com.syneno.skyfilter.camerasky.picsky.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the effect lists that ship in assets. Each file is a JSON array; a missing or empty file
 * gives an empty list. Every call parses afresh, so callers may change the returned objects.
 */
public class EffectManager {

    private static final String PATH_SKY_FILTERS = "sky/sky_filters.json";
    private static final String PATH_FILTERS = "effects/filters.json";
    private static final String PATH_LIGHTS = "effects/lights.json";
    private static final String PATH_TEXTURES = "effects/textures.json";

    /**
     * The "original" entry comes first, then the skies.
     */
    public static List<SkyFilter> getListSkyFilter(Context context) {
        return readList(context, PATH_SKY_FILTERS, new TypeToken<List<SkyFilter>>() {
        }.getType());
    }

    /**
     * Colour filters; "NONE" comes first.
     */
    public static List<Effect> getFilters(Context context) {
        return readList(context, PATH_FILTERS, new TypeToken<List<Effect>>() {
        }.getType());
    }

    public static List<Effect> getListEffectLight(Context context) {
        return readList(context, PATH_LIGHTS, new TypeToken<List<Effect>>() {
        }.getType());
    }

    public static List<Effect> getListEffectTexture(Context context) {
        return readList(context, PATH_TEXTURES, new TypeToken<List<Effect>>() {
        }.getType());
    }

    private static <T> List<T> readList(Context context, String path, Type type) {
        String json = Utils.loadJsonFromAsset(context, path);
        if (json != null && json.length() > 0) {
            return new Gson().fromJson(json, type);
        }
        return new ArrayList<>();
    }
}
