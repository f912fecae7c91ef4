/*
 * Dagger generates this factory's implementation, building a SecondScreenToastLauncher from a
 * caller-supplied weak Activity reference.
 */
package com.huawei.scanner.di5

import android.app.Activity
import com.huawei.scanner.view.SecondScreenToastLauncher
import dagger.assisted.AssistedFactory
import java.lang.ref.WeakReference

@AssistedFactory
interface ActivityViewFactory {
    fun createView(activityWeakReference: WeakReference<Activity>): SecondScreenToastLauncher
}
