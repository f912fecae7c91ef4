/*
 * Contract for one machine state, which takes one sample per update call.
 */
package com.huawei.scanner.sensor.speed.status;

/**
 * 状态接口,每次采样时调用update方法
 *
 */
interface SpeedStatus {
    boolean update(double acceleratedSpeed);
}
