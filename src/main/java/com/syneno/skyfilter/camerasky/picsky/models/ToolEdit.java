package com.syneno.skyfilter.camerasky.picsky.models;

import com.syneno.skyfilter.camerasky.picsky.base.BaseComponent;

/**
 * One entry of the editor's tool bar. A tool with newLayout opens its own screen and has no
 * component; the others show their component's panel.
 */
public class ToolEdit {

    private String key;

    private String name;

    private int idIcon;

    private boolean newLayout;

    private BaseComponent component;

    public ToolEdit(String key, String name, int idIcon, boolean newLayout, BaseComponent component) {
        this.key = key;
        this.name = name;
        this.idIcon = idIcon;
        this.newLayout = newLayout;
        this.component = component;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getIdIcon() {
        return idIcon;
    }

    public boolean isNewLayout() {
        return newLayout;
    }

    public BaseComponent getComponent() {
        return component;
    }
}
