/*
 * Asks a server to turn a product title and URL into jump targets and delivers them through a
 * ResultCallback2 of JumpStrategyBean. translateUrlFromHwServer stores the callback in
 * urlCallback, runs the request on the io scheduler and observes it on the main thread.
 * onTranslateResult and onTranslateError both read that shared field, so each new call replaces
 * the callback that earlier pending requests will use. If the server takes longer than 200 ms, an
 * empty TransformUrlBean is emitted instead, which ends in onSuccess(null).
 */
package com.huawei.scanner.shoppingmodule.manager

import com.huawei.base.log.Logger
import com.huawei.base.log.ThrowableMessageUtil
import com.huawei.common.jumpstrategy.JumpStrategyBean
import com.huawei.scanner.channel.listener.ResultCallback2
import com.huawei.scanner.commonutil.toSingle
import com.huawei.scanner.result.BasicResult
import com.huawei.scanner.shoppingmodule.bean.TransformUrlBean
import com.huawei.scanner.shoppingmodule.httpconnect.JdUrlTransServerClient
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.concurrent.TimeUnit

/**
 * 爬取商品相关的URL的HMS云侧接口调用
 */
class ShoppingTransformUrlModel : KoinComponent {
    private var urlCallback: ResultCallback2<JumpStrategyBean>? = null

    private val jdUrlTransServerClient: JdUrlTransServerClient<BasicResult> by inject()

    /**
     * Every subscription uses this shared handler as its error consumer.
     */
    private val errorConsumer = Consumer<Throwable> {
        onTranslateError(it)
    }

    /**
     * Errors are logged and then reported as onSuccess(null), the same outcome as a missing title
     * or URL.
     */
    private fun onTranslateError(throwable: Throwable) {
        Logger.logError(TAG,
                "performance Throwable:${ThrowableMessageUtil.formatMessage(throwable.message)!!}")
        urlCallback!!.onSuccess(null)
    }

    /**
     * This is the timeout fallback. It emits a TransformUrlBean with a null result, which
     * onTranslateResult turns into onSuccess(null).
     */
    private fun emitEmptyTransformUrl(emitter: FlowableEmitter<BasicResult>) {
        val shoppingTrans = TransformUrlBean(null)
        emitter.onNext(shoppingTrans)
    }

    private fun onTranslateResult(hagAbilityId: String, any: BasicResult) {
        Logger.logInfo(TAG, "performance shopping accept")
        // Results of any other BasicResult type are dropped without calling the callback.
        if (any !is TransformUrlBean) {
            return
        }
        val translateUrlBean = any as TransformUrlBean
        if (translateUrlBean.result?.details == null) {
            Logger.logInfo(TAG, "translateUrlBean is null")
            urlCallback!!.onSuccess(null)
            return
        }
        // A reply with details is delivered through onFailure as a JumpStrategyBean. It carries
        // the web, deep-link and quick-app URLs, a fixed package name, resource type 3 and the
        // title as the hag ability id.
        urlCallback!!.onFailure(
                JumpStrategyBean.Builder()
                        .setUrl(translateUrlBean.result.details.webUrl)
                        .setDeepLinkUrl(translateUrlBean.result.details.deepLinkUrl)
                        .setQuickAppUrl(translateUrlBean.result.details.quickAppUrl)
                        .setPackageName("com.jingdong.app.mall")
                        .setHagAbilityId(hagAbilityId)
                        .setResourceType("3")
                        .build())
    }

    /**
     * 从华为服务器获取爬取URL结果
     *
     * @param title 商品名
     * @param url 爬取URL
     */
    fun translateUrlFromHwServer(
            title: String?,
            url: String?,
            shoppingTranslateUrlResultCallback: ResultCallback2<JumpStrategyBean>) {
        Logger.logInfo(TAG, "performance startTranslateUrlFromHwServer")
        urlCallback = shoppingTranslateUrlResultCallback
        // Missing input is answered at once without a network call, but urlCallback has still been
        // replaced.
        if (title == null || url == null) {
            shoppingTranslateUrlResultCallback.onSuccess(null)
            return
        }
        // After 200 ms the stream switches to a Flowable that emits the empty fallback bean, so a
        // slow server yields onSuccess(null) instead of an error.
        jdUrlTransServerClient
                .provideTranslateUrlResult(title, url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(200L, TimeUnit.MILLISECONDS,
                        Flowable.create({
                            emitEmptyTransformUrl(it)
                        }, BackpressureStrategy.BUFFER))
                .toSingle()
                .subscribe(
                        {
                            onTranslateResult(title, it)
                        },
                        errorConsumer
                )
    }

    companion object {

        private const val TAG = "ShoppingTransformUrlModel"
    }
}
