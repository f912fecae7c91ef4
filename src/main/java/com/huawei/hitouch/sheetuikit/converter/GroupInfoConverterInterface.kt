/*
 * Supplies the trigger package name for toolbar reports; it may be null.
 */
package com.huawei.hitouch.sheetuikit.converter

/**
 * 分组逻辑交互接口
 */
interface GroupInfoConverterInterface {
    fun getTriggerPackageName(): String?
}
