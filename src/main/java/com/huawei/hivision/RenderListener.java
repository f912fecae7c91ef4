package com.huawei.hivision;

/**
 * Callback interface used for render
 */
public interface RenderListener {
    /**
     * Callback for start rendering
     */
    void onRenderStart();

    /**
     * Callback for end rendering
     */
    void onRenderEnd();
}
