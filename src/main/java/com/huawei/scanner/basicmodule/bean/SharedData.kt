/*
 * Lets a shared data object report the class of its data.
 */
package com.huawei.scanner.basicmodule.bean

interface SharedData {
    /**
     * 共享数据类
     */
    fun getDataClass(): Class<*>
}
