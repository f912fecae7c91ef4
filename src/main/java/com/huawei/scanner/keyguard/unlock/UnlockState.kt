package com.huawei.scanner.keyguard.unlock

import dagger.hilt.android.scopes.ActivityScoped

/**统一保存解锁相关所用记录
 */
@ActivityScoped
class UnlockState {

    // true、不用解锁（不需要）  false、需要解锁
    var isUnlocked: Boolean = false
}
