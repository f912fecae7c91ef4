// Koin 3.2 keeps the registration calls below @PublishedApi internal.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.huawei.scanner.quickpayswitch.di

import android.content.Context
import com.huawei.scanner.basicmodule.activity.ActivityChangeMonitor
import com.huawei.scanner.quickpay.wx.PayMethod
import com.huawei.scanner.quickpay.wx.VibratorHelper
import com.huawei.scanner.quickpayswitch.PayActivityStarter
import com.huawei.scanner.quickpayswitch.helper.LightController
import com.huawei.scanner.quickpayswitch.helper.LightHelper
import com.huawei.scanner.quickpayswitch.helper.QuickPaySwitchBigDateReporter
import com.huawei.scanner.quickpayswitch.presenter.PaySwitchConfigs
import com.huawei.scanner.quickpayswitch.presenter.PaySwitchHelper
import com.huawei.scanner.quickpayswitch.presenter.PaySwitchPresenter
import com.huawei.scanner.quickpayswitch.presenter.PaySwitchView
import com.huawei.scanner.quickpayswitch.presenter.QuickPaymentSwitchPresenter
import com.huawei.scanner.quickpayswitch.presenter.QuickPaymentSwitchView
import org.koin.core.definition.Kind
import org.koin.core.registry.ScopeRegistry
import org.koin.dsl.module
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.qualifier.named
import java.io.File
import java.io.FileInputStream
import org.koin.core.definition.BeanDefinition
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.ScopedInstanceFactory
import org.koin.core.module.Module

/**
 * DI modules
 */
@OptIn(KoinInternalApi::class)
val module: Module = module {
    // Define Scoped Beans
    scope(named("FloatService")) {
        // Init scoped float view
        val viewDefinition = BeanDefinition<PaySwitchView>(
            scopeQualifier, PaySwitchView::class, null,
            { QuickPaymentSwitchView(get<Context>(Context::class, null, null)) },
            Kind.Scoped, emptyList()
        )
        // Each scoped definition is registered right after it is built, keyed with the same scopeQualifier
        // value that was passed into the definition.
        this.module.indexPrimaryType(ScopedInstanceFactory(viewDefinition))

        // Init scoped float presenter
        val presenterDefinition = BeanDefinition<PaySwitchPresenter>(
            scopeQualifier, PaySwitchPresenter::class, null,
            { params ->
                val callback = params.elementAt<QuickPaymentSwitchPresenter.ServiceCallback>(
                    0, QuickPaymentSwitchPresenter.ServiceCallback::class
                )
                // The view comes from the same scope instance, so within one "FloatService" scope
                // this presenter and any caller asking for PaySwitchView share one view object;
                // the callback must be the first parameter or elementAt throws.
                QuickPaymentSwitchPresenter(
                    get<PaySwitchView>(PaySwitchView::class, null, null), callback,
                    get<Context>(Context::class, null, null)
                )
            },
            Kind.Scoped, emptyList()
        )
        // A ScopedInstanceFactory builds the presenter on the first get in a scope and then
        // returns that cached instance, so parameters given on later gets in the same scope are
        // ignored.
        this.module.indexPrimaryType(ScopedInstanceFactory(presenterDefinition))

        // Class which dealing with big data report
        val reporterDefinition = BeanDefinition<QuickPaySwitchBigDateReporter>(
            scopeQualifier, QuickPaySwitchBigDateReporter::class, null,
            { params ->
                val payMethod = params.elementAt<PayMethod>(0, PayMethod::class)
                // Callers must pass parameters in the order (PayMethod, Boolean); for example
                // parametersOf(method, true) sets payMethod to index 0 and flag to index 1.
                val flag = params.elementAt<Boolean>(1, Boolean::class)
                // Context is resolved from the container rather than from the parameters, so a
                // Context definition must be visible from this scope.
                QuickPaySwitchBigDateReporter(get<Context>(Context::class, null, null), payMethod, flag)
            },
            Kind.Scoped, emptyList()
        )
        // Because the reporter is scoped, the payMethod and flag from its first resolution stay
        // fixed for the life of that scope.
        this.module.indexPrimaryType(ScopedInstanceFactory(reporterDefinition))
    }

    // Define Factory Beans
    // Init config
    val configsQualifier = ScopeRegistry.rootScopeQualifier
    // Unlike the beans in the "FloatService" block, this and the following definitions use
    // Kind.Factory rather than Kind.Scoped.
    val configsDefinition = BeanDefinition<PaySwitchConfigs>(
        configsQualifier, PaySwitchConfigs::class, null, { PaySwitchConfigs() }, Kind.Factory, emptyList()
    )
    // A FactoryInstanceFactory runs the lambda on every get, so each request receives a new
    // PaySwitchConfigs and nothing is shared between callers.
    indexPrimaryType(FactoryInstanceFactory(configsDefinition))

    // Init helper
    val helperQualifier = ScopeRegistry.rootScopeQualifier
    // The name qualifier is null, so this bean is found by type alone in the root scope.
    val helperDefinition = BeanDefinition<PaySwitchHelper>(
        helperQualifier, PaySwitchHelper::class, null, { PaySwitchHelper() }, Kind.Factory, emptyList()
    )
    // Registered under the PaySwitchHelper type, the root scope qualifier and no name.
    indexPrimaryType(FactoryInstanceFactory(helperDefinition))

    // Init activity change monitor
    val monitorQualifier = ScopeRegistry.rootScopeQualifier
    // Each get returns a separate monitor, so state kept in one monitor is not seen through
    // another get.
    val monitorDefinition = BeanDefinition<ActivityChangeMonitor>(
        monitorQualifier, ActivityChangeMonitor::class, null, { ActivityChangeMonitor() }, Kind.Factory, emptyList()
    )
    // Registered in the root scope like the other factory beans, with no scope needed to resolve
    // it.
    indexPrimaryType(FactoryInstanceFactory(monitorDefinition))

    // Init vibrator helper
    val vibratorQualifier = ScopeRegistry.rootScopeQualifier
    // Built with no arguments; every get gives a new VibratorHelper.
    val vibratorDefinition = BeanDefinition<VibratorHelper>(
        vibratorQualifier, VibratorHelper::class, null, { VibratorHelper() }, Kind.Factory, emptyList()
    )
    // Registered as a factory bean in the root scope, resolved by type alone.
    indexPrimaryType(FactoryInstanceFactory(vibratorDefinition))

    // Init pay activity starter
    val starterQualifier = ScopeRegistry.rootScopeQualifier
    // The starter takes its Context from the container, while LightController below takes it from
    // the caller's parameters.
    val starterDefinition = BeanDefinition<PayActivityStarter>(
        starterQualifier, PayActivityStarter::class, null,
        { PayActivityStarter(get<Context>(Context::class, null, null)) },
        Kind.Factory, emptyList()
    )
    // A new PayActivityStarter is created on every get.
    indexPrimaryType(FactoryInstanceFactory(starterDefinition))

    // Init helper to control light
    val lightHelperQualifier = ScopeRegistry.rootScopeQualifier
    // Needs no dependencies or parameters.
    val lightHelperDefinition = BeanDefinition<LightHelper>(
        lightHelperQualifier, LightHelper::class, null, { LightHelper() }, Kind.Factory, emptyList()
    )
    // Registered as a factory bean in the root scope, resolved by type alone.
    indexPrimaryType(FactoryInstanceFactory(lightHelperDefinition))

    // Init light controller, built with the context passed as parameter
    val lightControllerQualifier = ScopeRegistry.rootScopeQualifier
    // The caller must pass a Context as parameter 0; with no parameters, elementAt throws when the
    // bean is resolved.
    val lightControllerDefinition = BeanDefinition<LightController>(
        lightControllerQualifier, LightController::class, null,
        { params ->
            val context = params.elementAt<Context>(0, Context::class)
            // The returned controller holds whatever Context the caller supplied, not the one
            // registered in the container.
            LightController(context)
        },
        Kind.Factory, emptyList()
    )
    // Being a factory, each call may pass a different Context and get its own controller.
    indexPrimaryType(FactoryInstanceFactory(lightControllerDefinition))

    // Init file from the path passed as parameter
    val fileQualifier = ScopeRegistry.rootScopeQualifier
    // The path string is parameter 0, and any String is accepted, including a relative path.
    val fileDefinition = BeanDefinition<File>(
        fileQualifier, File::class, null,
        { params ->
            val path = params.elementAt<String>(0, String::class)
            // Building a File does not touch the file system, so a missing path does not fail
            // here.
            File(path)
        },
        Kind.Factory, emptyList()
    )
    // Registered under java.io.File with no name, so any get of File in the root scope goes
    // through this definition.
    indexPrimaryType(FactoryInstanceFactory(fileDefinition))

    // Init file input stream from the file passed as parameter
    val streamQualifier = ScopeRegistry.rootScopeQualifier
    // The caller passes a File as parameter 0, for example one resolved from the File definition
    // above.
    val streamDefinition = BeanDefinition<FileInputStream>(
        streamQualifier, FileInputStream::class, null,
        { params ->
            val file = params.elementAt<File>(0, File::class)
            // Opening happens here, so a missing or unreadable file throws FileNotFoundException
            // at resolution time.
            FileInputStream(file)
        },
        Kind.Factory, emptyList()
    )
    // No close callback is set on this definition, so the caller owns the stream and must close
    // it.
    indexPrimaryType(FactoryInstanceFactory(streamDefinition))
}
