package com.huawei.hivision;

import android.graphics.SurfaceTexture;

/**
 * Notice surface is ready for recording translation output
 */
public interface SurfaceTextureReady {
    /**
     * Notice surface is ready
     *
     * @param surfaceTexture texture show on the surface
     */
    void onSurfaceTextureReady(SurfaceTexture surfaceTexture);
}
