package com.huawei.hitouch.hitouchcommon.common.util

import android.util.Log
import com.huawei.base.log.Logger

/**
 * 日志的打印
 *
 */
public object LogUtil {
    private val TAG: String = "HiTouchAction_"
    private val STRING_BUFFER_INIT_SIZE: Int = 16
    /**
     * Combined with the fixed offset of 2 in getLogInfo, this gives stack index 4.
     */
    private val TRACE_NUM: Int = 2
    /**
     * The debug and verbose levels are suppressed unless the init block enables them; error, info
     * and warn always print.
     */
    private var sIsDLogCanPrint: Boolean = false
    private var sIsVLogCanPrint: Boolean = false

    init {
        // Read once, when the object is first used, so a later change to the debug setting does
        // not reach these flags.
        if (SystemPropertiesUtil.isDebugOn) {
            sIsDLogCanPrint = true
            sIsVLogCanPrint = true
        }
    }

    /**
     * checkNull
     *
     * @param tag      日志输出的tag
     * @param value    需要检查的obj
     * @return true 空
     */
    @JvmStatic
    public fun checkNull(tag: String?, value: Any?): Boolean {
        // A non-null value falls through to return false. Null logs a warning naming the caller's
        // class, method and line, then returns true.
        value ?: run {
            val traceNum: Int = TRACE_NUM
            Logger.logWarn(tag, " var is null at " + getLogInfo(traceNum))
            return true
        }
        return false
    }

    /**
     * checkNull
     *
     * @param tag      日志输出的tag
     * @param value    需要检查的obj
     * @param vertical 拓展字段
     * @return true 空
     */
    @JvmStatic
    public fun checkNull(tag: String?, value: Any?, vertical: String?): Boolean {
        value ?: run {
            val traceNum: Int = TRACE_NUM
            val logInfo: String = getLogInfo(traceNum)
            // A null vertical adds no prefix. For example, "pay" gives "pay :  --> var is null at
            // ...".
            val prefix: String = if (vertical == null) "" else "$vertical : "
            Logger.logWarn(tag, prefix + " --> var is null at " + logInfo)
            return true
        }
        return false
    }

    /**
     * d
     *
     * @param className The name of the class.
     * @param message   message
     */
    @JvmStatic
    public fun d(className: String, message: String) {
        if (sIsDLogCanPrint) {
            Logger.logDebug(TAG + className, message.toString())
        }
    }

    /**
     * d
     *
     * @param className The name of the class.
     * @param message   message
     * @param tr        tr
     */
    @JvmStatic
    public fun d(className: String, message: String, tr: Throwable?) {
        if (sIsDLogCanPrint) {
            Logger.logDebugException(TAG + className, message.toString(), tr)
        }
    }

    /**
     * debugInfo
     *
     * @param tag      日志输出的tag
     * @param vertical 拓展字段
     */
    @JvmStatic
    public fun debugInfo(tag: String?, vertical: String?) {
        val traceNum: Int = TRACE_NUM
        val logInfo: String = getLogInfo(traceNum)
        val prefix: String = if (vertical == null) "" else "$vertical : "
        Logger.logDebug(tag, prefix + " --> debug check at " + logInfo)
    }

    /**
     * e
     *
     * @param className The name of the class.
     * @param message   message
     */
    @JvmStatic
    public fun e(className: String, message: String) {
        Logger.logError(TAG + className, message.toString())
    }

    /**
     * e
     *
     * @param className The name of the class.
     * @param message   message
     * @param tr        tr
     */
    @JvmStatic
    public fun e(className: String, message: String, tr: Throwable?) {
        Logger.logErrorException(TAG + className, message.toString(), tr)
    }

    /**
     * With TRACE_NUM 2 the index is 4. On Android that skips the two stack-capture frames, this
     * method, and checkNull or debugInfo, landing on their caller. Calling this through one more
     * wrapper would shift the reported location by one frame.
     */
    private fun getLogInfo(traceNum: Int): String {
        var traceCounter: Int = traceNum
        val i: Int = 2
        traceCounter += i
        val stack: Array<StackTraceElement> = Thread.currentThread().stackTrace
        // A stack with fewer than traceCounter frames yields a marker string instead of a
        // location.
        if (stack.size < traceCounter) {
            return "get stack failed !!! traceNum : is $traceCounter"
        }
        val ste: StackTraceElement = stack[traceCounter]
        val className: String = ste.className
        // Only the part up to the first dot is dropped, so "a.b.Foo" becomes "b.Foo". A class
        // without a package is kept whole.
        val dotIndex: Int = className.indexOf('.')
        val sb: StringBuffer = StringBuffer(STRING_BUFFER_INIT_SIZE)
        if (dotIndex < 0) {
            sb.append(className)
        } else {
            sb.append(className.substring(dotIndex + 1))
        }
        // The result is "class method line", for example "b.Foo run 42".
        sb.append(" ").append(ste.methodName).append(" ").append(ste.lineNumber)
        return sb.toString()
    }

    /**
     * i
     *
     * @param className The name of the class.
     * @param message   message
     */
    @JvmStatic
    public fun i(className: String, message: String) {
        Logger.logInfo(TAG + className, message.toString())
    }

    /**
     * i
     *
     * @param className The name of the class.
     * @param message   message
     * @param tr        tr
     */
    @JvmStatic
    public fun i(className: String, message: String, tr: Throwable?) {
        Logger.logInfoException(TAG + className, message.toString(), tr)
    }

    /**
     * v
     *
     * @param className The name of the class.
     * @param message   message
     */
    @JvmStatic
    public fun v(className: String, message: String) {
        if (sIsVLogCanPrint) {
            Logger.logVerbose(TAG + className, message.toString())
        }
    }

    /**
     * w
     *
     * @param className The name of the class.
     * @param message   message
     */
    @JvmStatic
    public fun w(className: String, message: String) {
        Logger.logWarn(TAG + className, message.toString())
    }

    /**
     * w
     *
     * @param className The name of the class.
     * @param message   message
     * @param tr        tr
     */
    @JvmStatic
    public fun w(className: String, message: String, tr: Throwable?) {
        Logger.logWarnException(TAG + className, message.toString(), tr)
    }

    /**
     * w
     *
     * @param className The name of the class.
     * @param tr        tr
     */
    @JvmStatic
    public fun w(className: String, tr: Throwable?) {
        // An empty message is used so that only the throwable carries the detail.
        Logger.logWarnException(TAG + className, "", tr)
    }

    /**
     * wtf
     *
     * @param className The name of the class.
     * @param message   message
     */
    @JvmStatic
    public fun wtf(className: String, message: String) {
        // Goes straight to android.util.Log, not Logger. Depending on system configuration,
        // Log.wtf may end the process.
        Log.wtf(TAG + className, message.toString())
    }

    /**
     * wtf
     *
     * @param className The name of the class.
     * @param message   message
     * @param tr        tr
     */
    @JvmStatic
    public fun wtf(className: String, message: String, tr: Throwable?) {
        Log.wtf(TAG + className, message.toString(), tr)
    }

    /**
     * wtf
     *
     * @param className The name of the class.
     * @param tr        tr
     */
    @JvmStatic
    public fun wtf(className: String, tr: Throwable?) {
        Log.wtf(TAG + className, "", tr)
    }
}
