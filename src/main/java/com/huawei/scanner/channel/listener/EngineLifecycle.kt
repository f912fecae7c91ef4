/*
 * Declares two no-argument hooks, prepare and release, for implementers to supply.
 */
package com.huawei.scanner.channel.listener

interface EngineLifecycle {
    fun prepare()
    fun release()
}
