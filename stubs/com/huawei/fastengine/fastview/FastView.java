// Stand-in for the vendor quick-app card view: an empty frame; rendering reports that the engine is missing.
package com.huawei.fastengine.fastview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FastView extends FrameLayout {
    public FastView(Context context) {
        super(context);
    }

    public FastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void render(FastViewInstance instance) {
        render(instance, null);
    }

    public void render(FastViewInstance instance, String parameters) {
        if (instance != null && instance.getRenderListener() != null) {
            instance.getRenderListener().onException(instance, String.valueOf(FastSDKEngine.ERROR_NOT_AVAILABLE),
                    "quick app engine not available");
        }
    }
}
