package app.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil2 {
    private static boolean debugEnabled = false;

    static {
        // This is evaluated once when the class loads, so later property changes do not enable
        // debug output.
        if (SystemPropertiesUtil2.isDebugOn() && SystemPropertiesUtil2.isLogUserType()) {
            debugEnabled = true;
        }
    }

    /**
     * 输出debug日志
     *
     * @param tag 调用日志打印方法的对象
     * @param msg 日志内容
     */
    public static int debug(String tag, String msg) {
        // Returns -1 when debug is off, otherwise the Log result. All tags get the IDS_ prefix.
        return debugEnabled ? Log.d("IDS_" + tag, msg) : -1;
    }

    /**
     * 输出error日志
     *
     * @param tag 调用日志打印方法的对象
     * @param msg 日志内容
     */
    public static int error(String tag, String msg) {
        return Log.e("IDS_" + tag, msg);
    }

    /**
     * 输出info日志
     *
     * @param tag 调用日志打印方法的对象
     * @param msg 日志内容
     */
    public static int info(String tag, String msg) {
        return Log.i("IDS_" + tag, msg);
    }

    /**
     * 输出warn日志
     *
     * @param tag 调用日志打印方法的对象
     * @param msg 日志内容
     */
    public static int warn(String tag, String msg) {
        return Log.w("IDS_" + tag, msg);
    }

}
