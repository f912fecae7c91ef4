/*
 * Registers the quick-pay components with Koin, so callers get them by type instead of
 * constructing them. Most entries are factories, which build a new instance on every request. The
 * two singles are shared by all callers once created, and createdAtStart = false leaves them
 * unbuilt until they are first requested. Entries that destructure parameters need the caller to
 * supply those values, in the listed order, when resolving them.
 */
package com.huawei.scanner.quickpay.di

import android.view.View
import com.huawei.scanner.quickpay.awareness.AwarenessFenceManager
import com.huawei.scanner.quickpay.awareness.NegativeStatusManager
import com.huawei.scanner.quickpay.bali.SwipeBackTouchListener
import com.huawei.scanner.quickpay.floatservice.QuickPaySwitchIntentFactory
import com.huawei.scanner.quickpay.model.QuickPayModel
import com.huawei.scanner.quickpay.pay.AliPayMethod
import com.huawei.scanner.quickpay.pay.HwWalletPayMethod
import com.huawei.scanner.quickpay.pay.OutsideAliPayMethod
import com.huawei.scanner.quickpay.pay.OutsideHwPayMethod
import com.huawei.scanner.quickpay.pay.PayMethodLocator
import com.huawei.scanner.quickpay.pay.UnionPayMethod
import com.huawei.scanner.quickpay.pay.WeChatPayMethod
import com.huawei.scanner.quickpay.pay.channel.AliOutPayChannel
import com.huawei.scanner.quickpay.pay.channel.AliPayChannel
import com.huawei.scanner.quickpay.pay.channel.DefaultPayChannel
import com.huawei.scanner.quickpay.pay.channel.HuaweiOutPayChannel
import com.huawei.scanner.quickpay.pay.channel.HuaweiPayChannel
import com.huawei.scanner.quickpay.pay.channel.UnionPayChannel
import com.huawei.scanner.quickpay.pay.channel.WeixinPayChannel
import com.huawei.scanner.quickpay.mvp.PayPresenter
import com.huawei.scanner.quickpay.mvp.PayTypeSelector
import com.huawei.scanner.quickpay.report.QuickPayReporter
import com.huawei.scanner.quickpay.presenter.QuickPaySettingPresenter
import com.huawei.scanner.quickpay.view.PayPagerAdapter
import com.huawei.scanner.quickpay.view.QuickPaySettingFragment
import com.huawei.scanner.quickpay.view.settings.AltPayPreference
import com.huawei.scanner.quickpay.view.settings.HwAliPayPreference
import com.huawei.scanner.quickpay.view.settings.PayPreferenceFactory
import com.huawei.scanner.quickpay.view.settings.RemovedPayPreference
import com.huawei.scanner.quickpay.wx.DemoVersionHelper
import com.huawei.scanner.quickpay.wx.WxInstantPay
import app.awareness.ContentAwarenessFenceRegister
import org.koin.dsl.module

/** 快捷支付相关Module */
val quickPayModule =
    module(createdAtStart = false) {
        // 快捷支付相关的组件
        factory {
            // Each of these factories calls a no-argument constructor, so the container links no
            // state between instances; two requests for the same pay method give two separate
            // objects.
            WeChatPayMethod()
        }

        factory {
            HwWalletPayMethod()
        }

        factory {
            AliPayMethod()
        }

        factory {
            UnionPayMethod()
        }

        factory {
            OutsideAliPayMethod()
        }

        factory {
            OutsideHwPayMethod()
        }

        factory {
            PayMethodLocator()
        }

        factory {
            AliPayChannel()
        }

        factory {
            AliOutPayChannel()
        }

        factory {
            HuaweiPayChannel()
        }

        factory {
            UnionPayChannel()
        }

        factory {
            DefaultPayChannel()
        }

        factory {
            QuickPayReporter()
        }

        // 快捷支付的model
        factory {
            // The one constructor argument is resolved from the loaded modules by its declared
            // type. If no definition matches, resolving QuickPayModel fails when it is requested,
            // not when the module loads.
            QuickPayModel(get())
        }

        // One instance is kept for the container's lifetime, so every component that resolves it
        // shares the same object and whatever state it holds.
        single {
            ContentAwarenessFenceRegister()
        }

        single {
            NegativeStatusManager()
        }

        factory {
            AwarenessFenceManager()
        }

        factory {
            QuickPaySwitchIntentFactory()
        }

        factory {
            WxInstantPay()
        }

        // 快捷支付设置页面使用组件
        factory { (fragment: QuickPaySettingFragment, quickPayModel: QuickPayModel) ->
            QuickPaySettingPresenter(fragment, quickPayModel)
        }
        // Each preference type is built fresh per request, so no preference object is reused
        // between requests.
        factory {
            RemovedPayPreference()
        }
        factory {
            AltPayPreference()
        }
        factory {
            HwAliPayPreference()
        }
        factory {
            PayPreferenceFactory()
        }

        // The page list is not registered in the container. Callers must pass it as the first
        // parameter, and a request without it fails at resolution.
        factory { (pages: List<View>) ->
            PayPagerAdapter(pages)
        }

        // Bound under PayPresenter, so a request for that type lands here and not on the
        // definition keyed by QuickPaySettingPresenter. Callers pass parameters in order:
        // fragment, then the pay-type selector.
        factory<PayPresenter> { (fragment: QuickPaySettingFragment, model: PayTypeSelector) ->
            QuickPaySettingPresenter(fragment, model)
        }

        factory {
            WeixinPayChannel()
        }

        factory {
            HuaweiOutPayChannel()
        }

        factory {
            DemoVersionHelper()
        }

        // Like the pager adapter, this needs its callback passed in when it is resolved, so each
        // listener is bound to the callback given by whoever requested it.
        factory { (swipeBackLayout: SwipeBackTouchListener.SwipeCallback) ->
            SwipeBackTouchListener(swipeBackLayout)
        }
    }
