package com.syneno.skyfilter.camerasky.picsky.interfaces;

import com.syneno.skyfilter.camerasky.picsky.base.BaseComponent;

/**
 * Tap on a tool of the editor's tool bar: its position, key (e.g. "KEY_CROP") and panel, which is
 * null for tools without one.
 */
public interface ToolCallback {
    void chooseTool(int position, String keyTool, BaseComponent component);
}
