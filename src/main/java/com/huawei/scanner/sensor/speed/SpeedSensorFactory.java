/*
 * Lazily builds the single SpeedSensorImpl with double-checked locking; the volatile field makes
 * the fully constructed instance visible to threads that skip the lock.
 */
package com.huawei.scanner.sensor.speed;

import android.content.Context;

import com.huawei.scanner.sensor.speed.status.SpeedSensorImpl;

/**
 * Sensor Factory，生产唯一的Sensor
 *
 */
class SpeedSensorFactory {
    private static volatile SpeedSensor instance = null;

    private static final Object lock = new Object();

    /**
     * 获取唯一的sensor实例
     */
    public static SpeedSensor getInstance(Context context) {
        // 双重检查，防止并发创建多个实例
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) { // 第二层检查
                    instance = new SpeedSensorImpl(context);
                }
            }
        }
        return instance;
    }
}
