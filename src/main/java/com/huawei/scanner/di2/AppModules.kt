/*
 * Declares Koin modules that tell the container how to build the app's helpers, receivers,
 * storages, dialogs, animators and coroutine scopes. A factory runs its lambda again on every
 * lookup and returns a new object, while a single builds one instance on first lookup and returns
 * that same instance afterwards. Some factories destructure parameters, which callers must supply
 * at lookup time in the declared order and types. A module takes effect only once it is loaded
 * into the Koin application, and the JvmName lets Java code reach these vals through an AppModules
 * class.
 */
@file:JvmName("AppModules")

package com.huawei.scanner.di2

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.WindowManager
import com.huawei.android.view.WindowManagerEx
import com.huawei.base.util.EmuiVersionChecker
import com.huawei.scanner.basicmodule.activity.ActivityChangeMonitor
import com.huawei.scanner.basicmodule.receiver.ScreenOffReceiver
import com.huawei.scanner.basicmodule.util.activity.ExitHelper
import com.huawei.scanner.basicmodule.util.activity.FusionSwitchStatusReceiverHelper
import com.huawei.scanner.basicmodule.util.opsreport.HiAnalyticsReporter
import com.huawei.scanner.basicmodule.util.opsreport.HiAnalyticsReporterManager
import com.huawei.scanner.basicmodule.util.opsreport.ReportDbHelper
import com.huawei.scanner.resource.ListViewScrollHelper
import com.huawei.scanner.resource.clipboard.ClipboardHelper
import com.huawei.scanner.common2.AbilityCenterChecker
import com.huawei.scanner.commonutil.BackgroundExecutor
import com.huawei.scanner.navigation.bar.KoinAccessor
import com.huawei.scanner.navigation.bar.SettingsColumnManager
import com.huawei.scanner.safelabel.impl.CommonPropertyStorage
import com.huawei.scanner.safelabel.impl.DataTransmissionStorage
import com.huawei.scanner.safelabel.impl.DefaultStorage
import com.huawei.scanner.safelabel.impl.FirstEnterPrivacyStorage
import com.huawei.scanner.safelabel.impl.HianalyticsStorage
import com.huawei.scanner.safelabel.impl.HitouchPreferencesStorage
import com.huawei.scanner.safelabel.impl.ScannerTranslateModeStorage
import com.huawei.scanner.safelabel.impl.ServiceTypeMarkStorage
import com.huawei.scanner.safelabel.impl.TranslateGoodStorage
import com.huawei.scanner.safelabel.storage.StorageFactory
import com.huawei.scanner.basicmodule.util.toast.DedupToastHelper
import com.huawei.scanner.basicmodule.util.toast.RiskControlToast
import com.huawei.scanner.basicmodule.util.toast.ToastCallback
import com.huawei.scanner.perf.PerformanceTracker
import com.huawei.scanner.thirdparty.ThirdPartyAlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import org.koin.core.qualifier.named
import org.koin.dsl.module

val intentModule = module {
    // Resolved by the Intent type, this gives a caller a new, empty Intent on each lookup, with no
    // action or component set.
    factory { Intent() }
    // The first parameter is the initial capacity of the set
    factory<Set<String>> { (capacity: Int) -> HashSet<String>(capacity) }
}

val dialogBuilderModule = module {
    // Callers asking for the platform AlertDialog.Builder type receive a
    // ThirdPartyAlertDialogBuilder, and they must pass a Context as the only lookup parameter or
    // the destructuring fails.
    factory<AlertDialog.Builder> { (context: Context) -> ThirdPartyAlertDialogBuilder(context) }
}

val opsReportSingletonModule = module {
    // As a single, one manager is created on first request and then shared by every caller that
    // resolves it from this container.
    single { HiAnalyticsReporterManager() }
}

val opsReportModule = module {
    factory { HiAnalyticsReporter() }
    factory { ReportDbHelper() }
}

val receiverModule = module {
    factory { ScreenOffReceiver() }
    factory { ExitHelper() }
    factory { FusionSwitchStatusReceiverHelper() }
}

val layoutParamsModule = module {
    // Nothing new is built from scratch here; the caller's existing LayoutParams is wrapped, so it
    // must be passed at lookup.
    factory { (params: WindowManager.LayoutParams) -> WindowManagerEx.LayoutParamsEx(params) }
}

val scanEngineModule = module {
    factory { ListViewScrollHelper() }
}

val activityStateModule = module {
    factory { ActivityChangeMonitor.ActivityChangeNotifier() }
}

val scanSettingsModule = module {
    factory { ClipboardHelper() }
}

val baseServiceModule = module {
    single { EmuiVersionChecker() }
}

val configModule = module {
    // All callers that resolve BackgroundExecutor from this container share the one instance
    // created on first lookup.
    single { BackgroundExecutor() }
}

val scanStatusModule = module {
    single { PerformanceTracker() }
}

val scanRecordModule = module {
    single { DedupToastHelper() }
}

val coroutineScopeModule = module {
    // Both bindings have the type CoroutineScope, so only the qualifier name tells them apart. Callers must
    // pass the exact same string, or Koin finds no definition. Being a factory, each lookup builds
    // a new instance.
    factory<CoroutineScope>(named("Coroutine_Scope_Ui")) { CoroutineScope(Dispatchers.Main) }
    // Work tasks dispatch to the IO pool, while the Ui scope above runs its coroutines on the main
    // thread.
    factory<CoroutineScope>(named("Coroutine_Scope_Work")) { CoroutineScope(Dispatchers.IO) }
}

val scanTaskModule = module {
    factory { KoinAccessor() }
}

val activityViewModule = module {
    // The two parameters are matched by position, with the Activity first and the flag second, so
    // swapping them fails at lookup.
    factory { (activity: Activity, flag: Boolean) -> SettingsColumnManager(activity, flag) }
}

val animatorModule = module {
    factory { AnimatorSet() }
    factory { ValueAnimator() }
}

val scanCoreModule = module {
    factory { AbilityCenterChecker() }
}

val scanDataModule = module {
    // The binding is registered under the ToastCallback interface only, so a lookup by the
    // RiskControlToast class finds no definition.
    factory<ToastCallback> { RiskControlToast() }
}

val scanResultModule = module {
    factory { DefaultStorage() }
    factory { CommonPropertyStorage() }
    factory { DataTransmissionStorage() }
    factory { FirstEnterPrivacyStorage() }
    factory { HianalyticsStorage() }
    factory { HitouchPreferencesStorage() }
    factory { ScannerTranslateModeStorage() }
    factory { ServiceTypeMarkStorage() }
    factory { TranslateGoodStorage() }
    // Every storage class has its own factory, so Koin caches none of them and each lookup returns
    // a separate object.
    factory { StorageFactory() }
}
