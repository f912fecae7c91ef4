/*
 * Opens a 京东 link by first asking a model to translate the URL on the server, then handing the
 * bean to the normal jump strategy. jump injects a ShoppingTransformUrlModel and passes it a
 * Callback2 that holds the activity and the original bean. On success the returned bean is used;
 * on failure the original one is used, so a failed translation still jumps.
 */
package com.huawei.scanner.jump

import android.app.Activity
import com.huawei.base.log.Logger
import com.huawei.common.jumpstrategy.BaseJumpStrategy
import com.huawei.common.jumpstrategy.JumpStrategyBean
import com.huawei.common.jumpstrategy.NormalJumpStrategy
import com.huawei.scanner.channel.listener.ResultCallback2
import com.huawei.scanner.shoppingmodule.manager.ShoppingTransformUrlModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 京东跳转策略，先通过服务端转换链接，再按普通跳转策略跳转
 */
object JdJumpStrategy : BaseJumpStrategy, KoinComponent {

    override fun jump(jumpStrategyBean: JumpStrategyBean, activity: Activity) {
        Logger.logInfo("JingDongJumpStrategy", "jump")
        val translateUrlCallback = Callback2(activity, jumpStrategyBean)
        // The model is injected lazily and is first resolved at the translateUrlFromHwServer call
        // below.
        val shoppingTransformUrlModel: ShoppingTransformUrlModel by inject()
        shoppingTransformUrlModel.translateUrlFromHwServer(
                jumpStrategyBean.hagAbilityId, jumpStrategyBean.url, translateUrlCallback)
    }

    /**
     * 京东链接转换结果的回调，失败时使用原始数据跳转
     */
    class Callback2(private val activity: Activity, originBean: JumpStrategyBean) : ResultCallback2<JumpStrategyBean> {

        private val jumpBean: JumpStrategyBean = originBean

        override fun onSuccess(bean: JumpStrategyBean?) {
            // A null success bean causes no jump at all, unlike onFailure.
            bean?.let {
                Logger.logInfo("JingDongJumpStrategy", "mShoppingTranslateUrlResultCallback onSuccess")
                NormalJumpStrategy.jump(bean, activity)
            }
        }

        override fun onFailure(bean: JumpStrategyBean?) {
            Logger.logInfo("JingDongJumpStrategy", "mShoppingTranslateUrlResultCallback onFail")
            // Uses the bean captured at construction and ignores the failure argument.
            NormalJumpStrategy.jump(jumpBean, activity)
        }
    }
}
