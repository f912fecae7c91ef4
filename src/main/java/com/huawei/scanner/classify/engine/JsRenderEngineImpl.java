/*
 * Renders a classification result as a single cloud view holder, and starts the fast SDK when the
 * app context is an Application. create checks the installed quick app version first and stops
 * when it is low. render does no version check and wraps result.getResult() in one
 * HwCloudViewHolder.
 */
package com.huawei.scanner.classify.engine;

import android.app.Application;
import android.content.Context;

import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.fastsdk.FastSdkEngineWrapper;
import com.huawei.scanner.common2.QuickAppVersionUtil;
import com.huawei.scanner.hwclassify.bean.HwClassifyResult;
import com.huawei.scanner.hwclassify.bean.HwRenderResult;
import com.huawei.scanner.hwclassify.viewholder.BaseViewHolder;
import com.huawei.scanner.hwclassify.viewholder.HwCloudViewHolder;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class JsRenderEngineImpl implements RenderEngine {
    @Override // com.huawei.scanner.classify.engine.RenderEngine
    public void create() {
        Logger.logInfo("JsRenderImpl", "create");
        if (QuickAppVersionUtil.isLowQuickAppVersion(BaseAppUtil.getAppContext())) {
            Logger.logInfo("JsRenderImpl", "Quick App version is low, not initialize FastSdkEngine.");
            return;
        }
        Context context = BaseAppUtil.getAppContext();
        // initialize needs an Application, so any other context type skips setup without logging.
        if (context instanceof Application) {
            // Initialize the fast SDK off the calling thread.
            Flowable.just("JsRenderImpl").observeOn(Schedulers.computation())
                    .subscribe(s -> FastSdkEngineWrapper.initialize((Application) BaseAppUtil.getAppContext()));
        }
    }

    @Override // com.huawei.scanner.classify.engine.RenderEngine
    public Flowable<HwRenderResult> render(HwClassifyResult result, Context context) {
        Logger.logInfo("JsRenderImpl", "render");
        // The holder is built and filled before the Flowable exists, so this work runs on the
        // calling thread and the stream emits that one result.
        BaseViewHolder hwCloudViewHolder = new HwCloudViewHolder();
        hwCloudViewHolder.setData(result.getResult());
        return Flowable.just(new HwRenderResult(hwCloudViewHolder));
    }
}
