/*
 * Chooses how a classification result is rendered. A result whose main bean is an HagCloudViewBean
 * goes to the injected JsRenderEngineImpl. Everything else is built locally into one view holder
 * per bean in result.getResults(). The local build sits inside Flowable.create, so it runs on
 * whatever thread subscribes.
 */
package com.huawei.scanner.classify.engine;

import android.content.Context;

import com.huawei.base.log.Logger;
import com.huawei.base.util.Switches;
import com.huawei.scanner.hwclassify.bean.BaseViewBean;
import com.huawei.scanner.hwclassify.bean.HagCloudViewBean;
import com.huawei.scanner.hwclassify.bean.HwClassifyResult;
import com.huawei.scanner.hwclassify.bean.HwRenderResult;
import com.huawei.scanner.hwclassify.viewholder.BaseViewHolder;
import com.huawei.scanner.hwclassify.viewholder.ViewHolderFactory;

import org.koin.java.KoinJavaComponent;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;

import java.util.ArrayList;

public class RenderEngineImpl implements RenderEngine {
    /**
     * Fetched from Koin at construction; when it is null, every result takes the local path.
     */
    private JsRenderEngineImpl jsRender = ((JsRenderEngineImpl) KoinJavaComponent.get(JsRenderEngineImpl.class));

    @Override // com.huawei.scanner.classify.engine.RenderEngine
    public void create() {
        Logger.logInfo("HwRenderImpl", "create");
    }

    @Override // com.huawei.scanner.classify.engine.RenderEngine
    public Flowable<HwRenderResult> render(HwClassifyResult result, Context context) {
        Logger.logInfo("HwRenderImpl", "render");
        // Example: a getResult() that is an HagCloudViewBean, with jsRender present, goes to JS
        // rendering; any other bean type, or a null jsRender, enters this branch.
        if (this.jsRender == null || !(result.getResult() instanceof HagCloudViewBean)) {
            // The error result below is returned only when Switches.alwaysTrue() reports false.
            if (Switches.alwaysTrue()) {
                // BUFFER holds the single item until the subscriber requests it, and onComplete
                // follows at once, so the stream carries exactly one render result.
                return Flowable.create(new FlowableOnSubscribe<HwRenderResult>() {
                    @Override
                    public void subscribe(FlowableEmitter<HwRenderResult> emitter) throws Exception {
                        emitter.onNext(RenderEngineImpl.this.buildViewHolders(result, context));
                        emitter.onComplete();
                    }
                }, BackpressureStrategy.BUFFER);
            }
            Logger.logError("HwRenderImpl", "invalid hag render args or not init, return failmJsRender is null?" + (this.jsRender == null) + "baseViewBean instance of HagCloudViewBean:" + (result.getResult() instanceof HagCloudViewBean));
            return Flowable.just(HwRenderResult.createError(1));
        }
        Logger.logInfo("HwRenderImpl", "do Js render start");
        return this.jsRender.render(result, context);
    }

    private HwRenderResult buildViewHolders(HwClassifyResult result, Context context) {
        ArrayList<BaseViewHolder> viewHolders = new ArrayList<>();
        for (BaseViewBean baseViewBean : result.getResults()) {
            // ViewHolderFactory picks the holder type from each bean; holders keep the beans' list
            // order, and an empty list gives a render result with no holders.
            BaseViewHolder baseViewHolder = ViewHolderFactory.createViewHolder(baseViewBean, context);
            baseViewHolder.setData(baseViewBean);
            viewHolders.add(baseViewHolder);
        }
        return new HwRenderResult(viewHolders);
    }
}
