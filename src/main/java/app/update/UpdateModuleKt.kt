/*
 * Koin module in which every binding is a factory: update controllers built for a given
 * FragmentActivity, AppUpdateClient instances from JosApps, and MotionReporter instances.
 */
package app.update

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.mivenor.MotionReporter
import com.huawei.hms.jos.AppUpdateClient
import com.huawei.hms.jos.JosApps
import org.koin.dsl.module

internal val updateModule = module {
    factory<UpdateController> { (activity:FragmentActivity) -> UpdateManager(activity) }
    factory<AppUpdateClient> { (activity: Activity) -> JosApps.getAppUpdateClient(activity) }
    factory<MotionReporter> { MotionReporter()}
}
