/*
 * FragmentActivity that creates its own Koin scope when it is constructed, using a random UUID id
 * and this class's qualifier, and closes that scope in onDestroy.
 */
package com.huawei.hitouch.sheetuikit

import androidx.fragment.app.FragmentActivity
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import java.util.UUID

/**
 * 管理koin scope的Activity
 *
 */
class FragmentKoinActivity : FragmentActivity(), KoinActivity {
    override val koinScope: Scope = getKoin().createScope(UUID.randomUUID().toString(), named("FragmentKoinActivity"))

    override fun onDestroy() {
        super.onDestroy()
        koinScope.close()
    }
}
