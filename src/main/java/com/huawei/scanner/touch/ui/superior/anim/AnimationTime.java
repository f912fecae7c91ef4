/*
 * Returns the milliseconds since boot from SystemClock.uptimeMillis(), which does not count deep
 * sleep, as the common time base for animations.
 */
package com.huawei.scanner.touch.ui.superior.anim;

import android.os.SystemClock;

public class AnimationTime {
    /**
     * 获取当前开机到当前的时间（SystemClock.uptimeMillis()）
     */
    public static long get() {
        return SystemClock.uptimeMillis();
    }
}
