/*
 * Opens SecondScreenToastActivity whenever the fold state changes. The activity is held only
 * weakly so this listener does not keep it alive, and if it has been collected, nothing is
 * started.
 */
package com.huawei.scanner.view

import android.app.Activity
import android.content.Intent
import app.ocr.geometry.FoldScreenManager
import com.huawei.base.util.startActivitySafely
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.lang.ref.WeakReference

class SecondScreenToastLauncher @AssistedInject constructor(
    @Assisted private val wrActivity: WeakReference<Activity>
) : FoldScreenManager.FoldListener {

    override fun onFoldChanged() {
        wrActivity.get()?.let { activity ->
            val intent = Intent(activity, SecondScreenToastActivity::class.java)
            startActivitySafely(activity, intent)
        }
    }
}
