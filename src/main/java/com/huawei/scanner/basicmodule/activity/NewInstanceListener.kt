package com.huawei.scanner.basicmodule.activity

/**
 * A listener for creating new instance
 */
interface NewInstanceListener {
    /**
     * Invoked when start new instance
     */
    fun onStartNewInstance();
}
