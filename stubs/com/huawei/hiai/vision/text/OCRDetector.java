// Stand-in for the HiAI vision OCR engine: the engine is not available here, so every call answers "unavailable" and results stay empty.
package com.huawei.hiai.vision.text;

import android.content.Context;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.text.Text;
import com.huawei.hiai.vision.visionkit.text.config.VisionTextConfiguration;

import java.util.ArrayList;
import java.util.List;

public class OCRDetector {
    /** Result code of every call: the engine is not available. */
    public static final int ENGINE_UNAVAILABLE = -1;

    private VisionTextConfiguration configuration;

    public OCRDetector(Context context) {
    }

    public int getAvailability() {
        return ENGINE_UNAVAILABLE;
    }

    public int getTrackAvailability() {
        return ENGINE_UNAVAILABLE;
    }

    /** No plugin to install: the engine is absent. */
    public List<PluginRequest> getOcrPluginRequest() {
        return new ArrayList<>();
    }

    public List<PluginRequest> getTrackingPluginRequest() {
        return new ArrayList<>();
    }

    public void setVisionConfiguration(VisionTextConfiguration configuration) {
        this.configuration = configuration;
    }

    public int prepare() {
        return ENGINE_UNAVAILABLE;
    }

    /** Leaves the result empty. */
    public int detect(VisionImage image, Text result, VisionCallback<Text> callback) {
        if (callback != null) {
            callback.onError(ENGINE_UNAVAILABLE);
        }
        return ENGINE_UNAVAILABLE;
    }

    /** Leaves the result empty. */
    public int detectWithCloud(VisionImage image, Text result, VisionCallback<Text> callback) {
        return detect(image, result, callback);
    }

    public void release() {
    }
}
