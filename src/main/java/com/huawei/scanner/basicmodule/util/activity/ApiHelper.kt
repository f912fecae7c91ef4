/*
 * Reads a declared int field by reflection and falls back to a default that the caller supplies
 * when the lookup or the read fails.
 */
package com.huawei.scanner.basicmodule.util.activity

import com.huawei.base.log.Logger

/**
 * Reads an int field by reflection, returning the default value on failure.
 */
object ApiHelper {
    private const val TAG = "ApiHelper"

    @JvmStatic
    fun getIntFieldIfExists(
            clazz: Class<*>,
            fieldName: String,
            instance: Class<*>?,
            defaultValue: Int
    ): Int {
        var intVariable = defaultValue
        try {
            // A null instance reads a static field. A missing field, an inaccessible field or a
            // wrong instance returns the default, and any other exception is not caught here.
            intVariable = clazz.getDeclaredField(fieldName).getInt(instance)
        } catch (e: IllegalArgumentException) {
            Logger.logError(TAG, "getIntFieldIfExists IllegalArgumentException e:" + e.message)
        } catch (e: IllegalAccessException) {
            Logger.logError(TAG, "getIntFieldIfExists IllegalAccessException e:" + e.message)
        } catch (e: NoSuchFieldException) {
            Logger.logError(TAG, "getIntFieldIfExists NoSuchFieldException e:" + e.message)
        }
        return intVariable
    }
}
