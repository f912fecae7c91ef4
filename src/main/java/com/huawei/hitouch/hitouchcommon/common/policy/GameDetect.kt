/*
 * Decides whether a package counts as a game by asking the platform power-management service for
 * its package type. isGameType first calls the PowerKit API directly. If that class cannot be
 * loaded at run time, it looks up PGSdk by reflection and calls its getPkgType instead. Every path
 * yields an integer state, with -1 for any failure, and only a state equal to TYPE_GAME counts as
 * a game.
 */
package com.huawei.hitouch.hitouchcommon.common.policy

import android.content.Context
import android.os.RemoteException
import com.huawei.android.pgmng.plug.PowerKit
import com.huawei.base.log.Logger
import java.lang.reflect.InvocationTargetException

object GameDetect {
    private const val TAG = "GameDetect"

    private const val TYPE_UNKNOW = -1

    private const val PGSDK_PACKAGE_NAME = "com.huawei.pgmng.plug.PGSdk"

    const val TYPE_GAME = 5

    /**
     * Invokes getPkgType(Context, String) on the reflected PGSdk instance. The result stays -1
     * when the method is absent, inaccessible or throws inside, so callers see the same failure
     * value as on the PowerKit path.
     */
    private fun getSateTypeByPkgType(gclass: Class<*>,
                                     pgSdk: Any,
                                     context: Context,
                                     pkgName: String): Int {
        var state = -1
        try {
            val method = gclass.getMethod("getPkgType", *arrayOf<Class<*>>(Context::class.java, String::class.java))
            state = method.invoke(pgSdk, context, pkgName) as Int
            Logger.logDebug(TAG, "queryStateTypeInEmui9 value = $state  pkgName = $pkgName")
        } catch (e: NoSuchMethodException) {
            Logger.logError(TAG, "[getPackageType] NoSuchMethodException")
        } catch (e: InvocationTargetException) {
            Logger.logError(TAG, "[getPackageType] InvocationTargetException")
        } catch (e: IllegalAccessException) {
            Logger.logError(TAG, "[getPackageType] IllegalAccessException")
        }
        return state
    }

    @JvmStatic
    fun isGameType(context: Context?, packageName: String): Boolean {
        if (context == null) {
            Logger.logWarn(TAG, "mContext is null.")
            return false
        }
        // NoClassDefFoundError is an Error, not an Exception, and is raised when PowerKit is
        // missing at run time; catching it here is what routes the query to the reflection path.
        val state = try {
            queryStateTypeInEmui10(context, packageName)
        } catch (e: NoClassDefFoundError) {
            Logger.logError(TAG, "ClassNotFoundException:" + e.message)
            queryStateTypeInEmui9(context, packageName)
        }
        Logger.logInfo(TAG, "GameType:" + state)
        // Example: a state of 5 returns true, while -1 from any failure, or any other type,
        // returns false.
        return state == TYPE_GAME
    }

    /**
     * 通过PowerKit查询应用类型
     *
     * @param context
     * context
     * @param pkgName
     * 检测的包名
     */
    private fun queryStateTypeInEmui10(context: Context,
                                       pkgName: String): Int {
        // getInstance can return null, in which case the query is skipped and -1 is returned.
        val mPowerKit = PowerKit.getInstance()
        Logger.logDebug(TAG, "queryStateTypeInEmui10:" + (mPowerKit == null))
        var state = -1
        if (mPowerKit != null) {
            try {
                state = mPowerKit.getPkgType(context, pkgName)
            } catch (remoteException: RemoteException) {
                Logger.logWarn(TAG, "queryStateTypeInEmui10 error" + remoteException.message)
            }
        }
        return state

    }

    /**
     * 通过反射查询应用类型
     *
     * @param pkgName
     * 检测的包名
     */
    private fun queryStateTypeInEmui9(context: Context,
                                      pkgName: String): Int {
        var pgSdk: Any? = null
        var gclass: Class<*>? = null
        try {
            gclass = Class.forName(PGSDK_PACKAGE_NAME)
            // An empty parameter-type array selects the no-argument getInstance, and invoking it
            // with a null receiver treats it as a static method.
            val method = gclass.getMethod("getInstance", *arrayOfNulls<Class<*>>(0))
            pgSdk = method.invoke(null)
        } catch (e: ClassNotFoundException) {
            Logger.logError(TAG, "ClassNotFoundException")
        } catch (e: NoSuchMethodException) {
            Logger.logError(TAG, "NoSuchMethodException")
        } catch (e: InvocationTargetException) {
            Logger.logError(TAG, "InvocationTargetException")
        } catch (e: IllegalAccessException) {
            Logger.logError(TAG, "IllegalAccessException")
        }
        // If forName succeeded but getInstance failed, gclass is set while pgSdk is still null, so
        // both must be checked before the reflective call.
        return if (gclass != null && pgSdk != null && context != null) {
            getSateTypeByPkgType(gclass, pgSdk, context, pkgName)
        } else {
            Logger.logError(TAG, "queryStateType failed!")
            TYPE_UNKNOW
        }
    }
}
