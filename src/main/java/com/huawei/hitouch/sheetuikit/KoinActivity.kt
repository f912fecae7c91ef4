package com.huawei.hitouch.sheetuikit

import org.koin.core.scope.Scope

/**
 * koin组件
 *
 */
interface KoinActivity {

    /**
     * Interface that defines a scope
     */
    val koinScope: Scope

}
