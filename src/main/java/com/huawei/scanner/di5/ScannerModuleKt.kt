/*
 * Declares the Koin module that maps the scanner's result sheet, mask, OCR and reporting
 * interfaces to their implementations, each definition delegating to a factory object with the
 * resolving scope as this and the caller's parameters as it. Definitions inside scope<Activity>
 * resolve only from a scope qualified by Activity, and scoped ones are cached for that scope's
 * life. Factory definitions build a fresh instance per request, and single ones build one instance
 * for the whole container. A definition written without an explicit type binds to its factory's
 * declared return type.
 */
package com.huawei.scanner.di5

import android.app.Activity
import com.huawei.hitouch.ocrmodule.base.result.CvTextOcrResultConverter
import com.huawei.hitouch.sheetuikit.DefaultOcrResultFactory
import com.huawei.hitouch.sheetuikit.DoubleCheckHelper
import com.huawei.hitouch.sheetuikit.FullScreenTranslateLauncher
import com.huawei.hitouch.sheetuikit.ImageExtraJobChecker
import com.huawei.hitouch.sheetuikit.OcrResultCapture
import com.huawei.hitouch.sheetuikit.action.RecommendActionReporter
import com.huawei.hitouch.sheetuikit.content.innercontent.InnerSheetContentAdapter
import com.huawei.hitouch.sheetuikit.mask.common.MaskInitialConfig
import com.huawei.hitouch.sheetuikit.mask.custom.CustomMaskAdapter
import com.huawei.hitouch.sheetuikit.mask.text.TextSelectModeHelper
import com.huawei.hitouch.sheetuikit.reporter.MaskBigDataReporter
import com.huawei.hitouch.sheetuikit.tabselector.TabSelectAdapter
import com.huawei.scanner.permission.result.PermissionResultHandlerProvider
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * 扫描服务依赖注入模块
 */
val module: Module = module {

    // Bound as IntentResultParser, the declared return type, and rebuilt on every request.
    factory { ScanControllerFactory.invoke(this, it) }

    // These definitions are not visible from the root scope; resolving them needs a scope created
    // for an Activity.
    scope<Activity> {

        // Cached once per activity scope; the content and tab adapters below look up a
        // ResultPanelHolder in this same scope.
        scoped { ResultPanelHolderFactory.invoke(this, it) }

        scoped<InnerSheetContentAdapter> { InnerSheetContentAdapterFactory.invoke(this, it) }

        scoped<ImageExtraJobChecker> { ImageExtraJobCheckerFactory.invoke(this, it) }

        scoped<PermissionResultHandlerProvider> { ResultHolderFactory.invoke(this, it) }

        scoped<TabSelectAdapter> { TabSelectAdapterFactory.invoke(this, it) }

        // Only the first resolution in a scope reads the activity and parent-scope parameters;
        // later requests receive the cached adapter, and any parameters they pass are ignored.
        scoped<CustomMaskAdapter> { CustomMaskAdapterFactory.invoke(this, it) }

        /**
         * 处理全屏翻译页面的启动
         */
        factory<FullScreenTranslateLauncher> { FullScreenTranslateLauncherFactory.invoke(this, it) }

        scoped<TextSelectModeHelper> { TextSelectModeHelperFactory.invoke(this, it) }
    }

    // Root-level definitions from here on need no activity scope.
    factory<DefaultOcrResultFactory> { OcrResultFactoryDefinition.invoke(this, it) }

    // Single, so one capture object is shared by all callers for the container's life.
    single<OcrResultCapture> { OcrResultCaptureFactory.invoke(this, it ) }

    single { ScanConfigFactory.invoke(this, it) }

    // Untyped, so it binds to whatever ResultOrganizerFactory declares as its return type, with a
    // new instance on every request.
    factory { ResultOrganizerFactory.invoke(this, it) }

    factory<CvTextOcrResultConverter> { CvTextOcrResultConverterFactory.invoke(this, it) }

    // Binds as ConditionChecker, because the factory's declared return type decides the key.
    factory { ScanEventFactory.invoke(this, it) }

    factory { ScanHelperFactory.invoke(this, it) }

    factory<MaskInitialConfig> { MaskInitialConfigFactory.invoke(this, it) }

    /**
     * 处理粒子aminate
     */
    factory { ParticleAnimateFactory.invoke(this, it) }

    // Single, so every resolver shares one DoubleCheckHelperImpl.
    single<DoubleCheckHelper> { DoubleCheckHelperFactory.invoke(this, it) }

    factory { ScanPolicyFactory.invoke(this, it) }

    factory<MaskBigDataReporter> { MaskBigDataReporterFactory.invoke(this, it) }

    factory<RecommendActionReporter> { RecommendActionReporterFactory.invoke(this, it) }
}
