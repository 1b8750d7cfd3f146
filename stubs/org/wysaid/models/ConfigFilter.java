/*
 * Stand-in for the customised org.wysaid GPU image library's ConfigFilter: one applied filter, kept
 * by key in ImageGLSurfaceView and listed in the editor's history.
 */
package org.wysaid.models;

public class ConfigFilter {
    private String key;
    private String name;
    /** A CGE config string, e.g. "@adjust lut name.png". */
    private String config;
    /** Icon shown in the history list. */
    private int idResource;
    private float intensity = 1f;
    /** Selected means applied; history rows the user switches off are removed by removeConfigs(). */
    private boolean select = true;

    public ConfigFilter(String key, String name, String config, int idResource) {
        this.key = key;
        this.name = name;
        this.config = config;
        this.idResource = idResource;
    }

    public ConfigFilter(String key, String config) {
        this(key, null, config, 0);
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public int getIdResource() {
        return idResource;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
