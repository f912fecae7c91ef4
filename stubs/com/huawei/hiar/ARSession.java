// Stand-in for the vendor AR engine session: the engine is absent, so a session cannot be created.
package com.huawei.hiar;

import android.content.Context;

import java.util.Collection;
import java.util.Collections;

public class ARSession {
    /** Native session handle; never valid here. */
    public long nativeHandle;

    public ARSession(Context context) {
        throw new UnsupportedOperationException("AR engine not available");
    }

    public boolean isSupported(ARConfigBase config) {
        return false;
    }

    public void configure(ARConfigBase config) {
    }

    public void update() {
    }

    public <T> Collection<T> getAllTrackables(Class<T> type) {
        return Collections.emptyList();
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stop() {
    }
}
