/*
 * Watches fold display-mode changes by building a runtime proxy for a listener interface that is
 * loaded by name, then handing that proxy to a named method of the fold-screen manager class
 * through ReflectMethod. FoldModeInvocationHandler receives each call on the proxy. For
 * onScreenDisplayModeChange it may re-query the fold mode through BaseAppUtil, and when it does,
 * it posts onFoldChanged to the activity's UI thread. setListener has to come before
 * startListening, because the handler keeps the listenerRef it was given when the proxy was built.
 * The proxy holds the activity and the listener only weakly.
 */
package app.ocr.geometry

import android.app.Activity
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common2.ProductClassNames
import com.huawei.scanner.commonutil.ReflectClass
import com.huawei.scanner.commonutil.ReflectMethod
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.lang.ref.WeakReference
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * 折叠屏管理类
 *
 */
class FoldScreenManager @AssistedInject constructor(@Assisted private val foldMode: Int) {

    companion object {
        private const val TAG = "HwFoldScreenManager"
    }

    /**
     * 回调监听
     *
     */
    interface FoldListener {
        fun onFoldChanged()
    }

    /**
     * This reference is copied into the handler when the proxy is created, so replacing it later
     * does not reach a proxy that already exists.
     */
    private var listenerRef: WeakReference<FoldListener>? = null

    /**
     * Keeps the listener alive as long as this manager (its owner's field); the proxy's handler
     * holds it only weakly.
     */
    private var listener: FoldListener? = null

    fun setListener(listener: FoldListener) {
        this.listener = listener
        listenerRef = WeakReference(listener)
    }

    /**
     * Created on the first successful installProxy and reused afterwards, so a later
     * startListening with another activity still notifies through the first activity's handler.
     */
    private var proxyInstance: Any? = null
    /**
     * Names a class nested in the fold-screen manager class and is computed once on first use.
     */
    private val proxyClassName: String by lazy {
        ProductClassNames.getFoldScreenManagerClassName() + "\$FoldDisplayModeListener"
    }

    // hw代理类
    private fun installProxy(activity: Activity) {
        Logger.logInfo(TAG, "getProxyInstance begin")
        try {
            // If the interface class can't be loaded, setup ends quietly and proxyInstance keeps
            // its old value, which may be null.
            val clazz = ReflectClass(proxyClassName).getClazz() ?: return
            Logger.logInfo(TAG, "FoldDisplayModeListener success: ${clazz.simpleName}")
            if (Thread.currentThread() == null) {
                Logger.logError(TAG, "ClassLoader null!")
                return
            }

            if (Thread.currentThread().contextClassLoader != null) {
                // The interface is found by name at runtime, so the proxy is defined through the
                // thread's context class loader and not this class's loader.
                proxyInstance = proxyInstance ?: Proxy.newProxyInstance(
                    Thread.currentThread().contextClassLoader,
                    arrayOf(clazz),
                    FoldModeInvocationHandler(clazz, WeakReference(activity), listenerRef, foldMode)
                )
            } else {
                Logger.logError(TAG, "ClassLoader null!")
                return
            }
            Logger.logInfo(TAG, "FoldDisplayModeListener success")
        } catch (iae: IllegalArgumentException) {
            // Only IllegalArgumentException and SecurityException are caught, and either one
            // leaves proxyInstance unchanged.
            Logger.logError(TAG, "setDisplayListener error： ${iae.message}")
        } catch (se: SecurityException) {
            Logger.logError(TAG, "setDisplayListener error： ${se.message}")
        }
    }

    // 反射调用原生方法
    private fun invokeOnProxy(methodName: String) {
        // Whatever proxyInstance holds is passed to the named method, including null when
        // installProxy did not build a proxy.
        val fsMgr = ReflectClass(ProductClassNames.getFoldScreenManagerClassName())
        val proxyCls = ReflectClass(proxyClassName)
        val proxyClazz = proxyCls.getClazz() ?: return
        ReflectMethod(fsMgr, methodName, proxyClazz).invoke2(null, proxyInstance)
    }

    fun startListening(methodName: String, activity: Activity) {
        // On devices that aren't foldable, no proxy is built and nothing is registered, so the
        // listener never fires.
        if (!BaseAppUtil.isFoldableDevice()) {
            return
        }
        // 安装代理， 拦截原生proxy方法
        installProxy(activity)
        // 反射调用原生方法
        invokeOnProxy(methodName)
    }

    // 代理转发
    private class FoldModeInvocationHandler(
            private var proxyObject: Any,
            private val activityRef: WeakReference<Activity>,
            private var listenerRef: WeakReference<FoldListener>?,
            private var mode: Int) : InvocationHandler {

        /**
         * The activity is only logged. The listener comes from the handler's weak reference, so
         * nothing happens when none was set or when it has been collected.
         */
        private fun onActivityRegistered(activity: Activity, handler: FoldModeInvocationHandler) {
            Logger.logInfo(TAG, "register activity :$activity")
            if (handler.listenerRef != null) {
                val l = handler.listenerRef!!.get()
                l?.onFoldChanged()
            }
        }

        /**
         * Worked cases: with mode 1, a last mode of 3 returns false and a last mode of 2
         * re-queries and returns true. With mode 2, only a last mode of -1 returns false.
         */
        private fun handleDisplayModeChange(method: Method?): Boolean {
            if (method != null && method.name.equals("onScreenDisplayModeChange")) {
                Logger.logInfo(TAG, "actionAbserver: $mode")
                // Mode 1 re-queries only when the last mode was 2. Mode 2 re-queries whenever the
                // last mode is not -1. Mode 3 always re-queries, and any other mode does nothing.
                // A re-query counts as a fold change, which the listener is told of.
                when (mode) {
                    1 -> {
                        if (BaseAppUtil.getLastFoldMode() == 2) {
                            BaseAppUtil.queryFoldDisplayMode()
                            return true
                        }
                    }
                    2 -> {
                        if (BaseAppUtil.getLastFoldMode() != -1) {
                            BaseAppUtil.getLastFoldMode()
                            BaseAppUtil.queryFoldDisplayMode()
                            return true
                        }
                    }
                    3 -> {
                        BaseAppUtil.queryFoldDisplayMode()
                        return true
                    }
                }
            }
            // Every other method name ends here, so Object methods never trigger a re-query.
            return false
        }

        @Throws(IllegalAccessException::class, InvocationTargetException::class)
        override fun invoke(proxy: Any?, method: Method?, args: Array<out Any>?): Any? {
            Logger.logInfo(TAG, "hook invoke:${method?.name}")

            // runOnUiThread runs the block at once when already on the UI thread and posts it
            // otherwise. If the activity has been collected, the notification is dropped.
            if (handleDisplayModeChange(method)) {
                val activity = activityRef.get()
                activity?.let {
                    it.runOnUiThread {
                        onActivityRegistered(it, this)
                    }
                }
            }

            // The listener interface has no target: only Object's methods go on to the interface's class object.
            if (method?.declaringClass != Any::class.java) {
                return null
            }
            // proxyObject is the interface's Class object, so equals, hashCode and toString answer
            // for that Class, and null args mean a method with no arguments.
            return method.invoke(proxyObject, *(args ?: emptyArray()))
        }
    }
}
