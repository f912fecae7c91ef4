/*
 * API for a shared motion detector: create returns the one process-wide instance, callers set a
 * listener, optionally switch to sensitive mode, then start and stop it.
 */
package com.huawei.scanner.sensor.speed;

import android.content.Context;

/**
 * 速度传感器API
 *
 */
public interface SpeedSensor {
    /**
     * 速度监听器
     */
    interface SpeedListener {
        /**
         * 状态机判定为稳定时回调
         */
        void onStart();

        /**
         * 采样未判定为稳定时回调
         */
        default void onStop() {

        }
    }

    /**
     * 获取唯一实例
     */
    static SpeedSensor create(Context context) {
        // Every caller gets the same object, so there is only one listener slot, and setListener
        // replaces any earlier listener.
        return SpeedSensorFactory.getInstance(context);
    }

    /**
     * 设置监听器（此监听器由外部Activity传入即可，注意释放防止内存泄漏）
     */
    void setListener(SpeedListener listener);

    /**
     * 设置检测灵敏度为灵敏模式
     */
    void setSensitiveMode();

    /**
     * 设置采样周期
     */
    void setSampleInterval(int interval);

    /**
     * 开启传感器监听
     */
    void start();

    /**
     * 关闭传感器监听
     */
    void stop();
}
