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
import h.b.c.e.d_2
import h.b.c.l.c_2
import h.b.d.b
import java.io.File
import java.io.FileInputStream

/**
 * DI modules
 */
val module: h.b.c.i.a_2 = b {
    // Define Scoped Beans
    g(h.b.c.k.b("FloatService")) {
        // Init scoped float view
        val viewDefinition = h.b.c.e.a_2<PaySwitchView>(
            b(), PaySwitchView::class, null,
            { QuickPaymentSwitchView(g<Context>(Context::class, null, null)) },
            d_2.Scoped, emptyList()
        )
        // Each scoped definition is registered right after it is built, keyed with the same b()
        // value that was passed into the definition.
        a().f(h.b.c.e.a(viewDefinition.c(), null, b()), h.b.c.g.d_2(viewDefinition))

        // Init scoped float presenter
        val presenterDefinition = h.b.c.e.a_2<PaySwitchPresenter>(
            b(), PaySwitchPresenter::class, null,
            { params ->
                val callback = params.b<QuickPaymentSwitchPresenter.Callback>(
                    0, QuickPaymentSwitchPresenter.Callback::class
                )
                // The callback comes from parameter 0, so callers must pass it when requesting the
                // presenter. The view and context are resolved inside this same scope block.
                QuickPaymentSwitchPresenter(
                    g<PaySwitchView>(PaySwitchView::class, null, null), callback,
                    g<Context>(Context::class, null, null)
                )
            },
            d_2.Scoped, emptyList()
        )
        a().f(h.b.c.e.a(presenterDefinition.c(), null, b()), h.b.c.g.d_2(presenterDefinition))

        // Class which dealing with big data report
        val reporterDefinition = h.b.c.e.a_2<QuickPaySwitchBigDateReporter>(
            b(), QuickPaySwitchBigDateReporter::class, null,
            { params ->
                val payMethod = params.b<PayMethod>(0, PayMethod::class)
                // Parameter order matters: the PayMethod must be passed first and the Boolean flag
                // second, or the lookups by index fail.
                val flag = params.b<Boolean>(1, Boolean::class)
                QuickPaySwitchBigDateReporter(g<Context>(Context::class, null, null), payMethod, flag)
            },
            d_2.Scoped, emptyList()
        )
        a().f(h.b.c.e.a(reporterDefinition.c(), null, b()), h.b.c.g.d_2(reporterDefinition))
    }

    // Define Factory Beans
    // Init config
    val configsQualifier = c_2.a()
    // Unlike the beans in the "FloatService" block, this and the following definitions use
    // d_2.Factory rather than d_2.Scoped.
    val configsDefinition = h.b.c.e.a_2<PaySwitchConfigs>(
        configsQualifier, PaySwitchConfigs::class, null, { PaySwitchConfigs() }, d_2.Factory, emptyList()
    )
    // The same configsQualifier goes into both the definition and its key. Changing only one of
    // them leaves the two unmatched.
    f(h.b.c.e.a(configsDefinition.c(), null, configsQualifier), h.b.c.g.a_2(configsDefinition))

    // Init helper
    val helperQualifier = c_2.a()
    val helperDefinition = h.b.c.e.a_2<PaySwitchHelper>(
        helperQualifier, PaySwitchHelper::class, null, { PaySwitchHelper() }, d_2.Factory, emptyList()
    )
    f(h.b.c.e.a(helperDefinition.c(), null, helperQualifier), h.b.c.g.a_2(helperDefinition))

    // Init activity change monitor
    val monitorQualifier = c_2.a()
    val monitorDefinition = h.b.c.e.a_2<ActivityChangeMonitor>(
        monitorQualifier, ActivityChangeMonitor::class, null, { ActivityChangeMonitor() }, d_2.Factory, emptyList()
    )
    f(h.b.c.e.a(monitorDefinition.c(), null, monitorQualifier), h.b.c.g.a_2(monitorDefinition))

    // Init vibrator helper
    val vibratorQualifier = c_2.a()
    val vibratorDefinition = h.b.c.e.a_2<VibratorHelper>(
        vibratorQualifier, VibratorHelper::class, null, { VibratorHelper() }, d_2.Factory, emptyList()
    )
    f(h.b.c.e.a(vibratorDefinition.c(), null, vibratorQualifier), h.b.c.g.a_2(vibratorDefinition))

    // Init pay activity starter
    val starterQualifier = c_2.a()
    val starterDefinition = h.b.c.e.a_2<PayActivityStarter>(
        starterQualifier, PayActivityStarter::class, null,
        { PayActivityStarter(g<Context>(Context::class, null, null)) },
        d_2.Factory, emptyList()
    )
    f(h.b.c.e.a(starterDefinition.c(), null, starterQualifier), h.b.c.g.a_2(starterDefinition))

    // Init helper to control light
    val lightHelperQualifier = c_2.a()
    val lightHelperDefinition = h.b.c.e.a_2<LightHelper>(
        lightHelperQualifier, LightHelper::class, null, { LightHelper() }, d_2.Factory, emptyList()
    )
    f(h.b.c.e.a(lightHelperDefinition.c(), null, lightHelperQualifier), h.b.c.g.a_2(lightHelperDefinition))

    // Init light controller, built with the context passed as parameter
    val lightControllerQualifier = c_2.a()
    val lightControllerDefinition = h.b.c.e.a_2<LightController>(
        lightControllerQualifier, LightController::class, null,
        { params ->
            val context = params.b<Context>(0, Context::class)
            // Unlike the scoped beans, this context comes from parameter 0 rather than being
            // resolved, so the caller decides which context the controller holds.
            LightController(context)
        },
        d_2.Factory, emptyList()
    )
    f(
        h.b.c.e.a(lightControllerDefinition.c(), null, lightControllerQualifier),
        h.b.c.g.a_2(lightControllerDefinition)
    )

    // Init file from the path passed as parameter
    val fileQualifier = c_2.a()
    val fileDefinition = h.b.c.e.a_2<File>(
        fileQualifier, File::class, null,
        { params ->
            val path = params.b<String>(0, String::class)
            // Building a File does not touch the disk, so a missing path only shows up when the
            // file is used.
            File(path)
        },
        d_2.Factory, emptyList()
    )
    f(h.b.c.e.a(fileDefinition.c(), null, fileQualifier), h.b.c.g.a_2(fileDefinition))

    // Init file input stream from the file passed as parameter
    val streamQualifier = c_2.a()
    val streamDefinition = h.b.c.e.a_2<FileInputStream>(
        streamQualifier, FileInputStream::class, null,
        { params ->
            val file = params.b<File>(0, File::class)
            // Opening the stream happens here and throws FileNotFoundException if the file is
            // missing or unreadable. Nothing in this module closes it, so whoever requests it
            // must.
            FileInputStream(file)
        },
        d_2.Factory, emptyList()
    )
    f(h.b.c.e.a(streamDefinition.c(), null, streamQualifier), h.b.c.g.a_2(streamDefinition))
}
