/*
 * Gates classification and rendering behind a lifecycle: create builds the render engine, resume
 * builds the classify engine, pause drops the classify engine and destroy drops both. Calls made
 * while the needed engine is null do not throw; they return a Flowable holding an error result
 * with code 1. engineLock serializes every read and write of both engine fields. listenerLock
 * separately guards handing the card listener to ListenerHolder.
 */
package com.huawei.scanner.classify.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Looper;

import com.huawei.base.log.Logger;
import com.huawei.scanner.hwclassify.bean.HagFoodQueryBean;
import com.huawei.scanner.hwclassify.bean.HwClassifyResult;
import com.huawei.scanner.hwclassify.bean.HwRenderResult;

import io.reactivex.rxjava3.core.Flowable;

public class HwClassifyEngine {
    /**
     * Null until resume, and null again after pause or destroy.
     */
    private ClassifyEngine classifyEngine;
    private final Object engineLock = new Object();
    private final Object listenerLock = new Object();
    /**
     * Null until create and after destroy; pause leaves it in place.
     */
    private RenderEngine renderEngine;

    public interface CardEventListener {
    }

    public Flowable<HwClassifyResult> doClassifyFood(HagFoodQueryBean foodQueryBean, String token) {
        Logger.logInfo("HwClassifyEngine", "doHwClassifyFood");
        // The engine is called while the lock is held, so pause cannot clear the field between the
        // null check and the call; work deferred into the returned Flowable is not covered by the
        // lock.
        synchronized (this.engineLock) {
            if (this.classifyEngine != null) {
                return this.classifyEngine.classifyFood(foodQueryBean, token);
            }
            return Flowable.just(HwClassifyResult.createError(1));
        }
    }

    public Flowable<HwClassifyResult> doClassify(Bitmap bitmap, int category, String asset, Location location) {
        Logger.logInfo("HwClassifyEngine", "doHwClassify, category=" + category);
        synchronized (this.engineLock) {
            if (this.classifyEngine != null) {
                return this.classifyEngine.classify(bitmap, category, asset, location);
            }
            return Flowable.just(HwClassifyResult.createError(1));
        }
    }

    public void resume() {
        Logger.logInfo("HwClassifyEngine", "resume");
        synchronized (this.engineLock) {
            // Repeated resume calls keep the existing engine rather than replacing it.
            if (this.classifyEngine == null) {
                this.classifyEngine = new ChinaClassifyFactory().createClassifyEngine();
            }
        }
    }

    public void pause() {
        Logger.logInfo("HwClassifyEngine", "pause");
        synchronized (this.engineLock) {
            this.classifyEngine = null;
        }
    }

    public void destroy() {
        Logger.logInfo("HwClassifyEngine", "destroy");
        synchronized (this.engineLock) {
            this.classifyEngine = null;
            this.renderEngine = null;
        }
    }

    public void create() {
        Logger.logInfo("HwClassifyEngine", "create");
        synchronized (this.engineLock) {
            // renderEngine.create() runs only on a newly built engine, so calling create twice
            // initializes once.
            if (this.renderEngine == null) {
                this.renderEngine = new DefaultRenderFactory().createRenderEngine();
                this.renderEngine.create();
            }
        }
    }

    public Flowable<HwRenderResult> render(HwClassifyResult result, Context context) {
        Logger.logInfo("HwClassifyEngine", "render");
        // Off the main thread this only logs an error; rendering still goes ahead.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Logger.logError("HwClassifyEngine", "Warning: You need to call this in main thread!");
        }
        synchronized (this.engineLock) {
            if (this.renderEngine != null) {
                return this.renderEngine.render(result, context);
            }
            return Flowable.just(HwRenderResult.createError(1));
        }
    }

    public void registerListener(CardEventListener cardEventListener) {
        Logger.logInfo("HwClassifyEngine", "registerOnCardEventListener");
        synchronized (this.listenerLock) {
            // A null listener is ignored here; unregisterListener is what clears the stored
            // listener.
            if (cardEventListener != null) {
                ListenerHolder.setListener(cardEventListener);
            }
        }
    }

    public void unregisterListener() {
        Logger.logInfo("HwClassifyEngine", "unRegisterOnCardEventListener");
        synchronized (this.listenerLock) {
            ListenerHolder.setListener(null);
        }
    }
}
