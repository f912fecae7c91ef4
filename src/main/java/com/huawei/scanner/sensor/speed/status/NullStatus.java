/*
 * Final state that ignores every sample and returns false.
 */
package com.huawei.scanner.sensor.speed.status;

/**
 * 结束状态,不再处理速度变化
 *
 */
class NullStatus implements SpeedStatus {
    @Override
    public boolean update(double acceleratedSpeed) {
        return false;
    }
}
