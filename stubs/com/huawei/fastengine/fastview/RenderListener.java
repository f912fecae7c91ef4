// Stand-in for the vendor quick-app render callbacks.
package com.huawei.fastengine.fastview;

import android.view.View;

public interface RenderListener {
    void onViewCreated(FastViewInstance instance, View view);

    void onRoute(FastViewInstance instance, String route);

    void onException(FastViewInstance instance, String errorCode, String errorMessage);

    void onRenderSuccess(FastViewInstance instance);

    void onRefreshSuccess(FastViewInstance instance);
}
