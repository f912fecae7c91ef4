/*
 * Counts three samples after entry, then moves the machine to NullStatus and returns true on that
 * third call.
 */
package com.huawei.scanner.sensor.speed.status;

import com.huawei.base.log.Logger;

/**
 * 结果加载状态,连续若干次采样后切换到结束状态
 *
 */
class ResultLoadingStatus implements SpeedStatus {
    private int count;

    private SensorStatusMachine statusMachine;

    ResultLoadingStatus(SensorStatusMachine statusMachine) {
        this.statusMachine = statusMachine;
        this.count = 0;
    }

    @Override
    public boolean update(double acceleratedSpeed) {
        count++;
        // count is cleared only by reset(), so after moving to NullStatus this state is not
        // reached again until the machine resets.
        if (count >= 3) {
            Logger.logDebug("ResultLoadingStatus",
                    "result loading switch to finished. acceleratedSpeed:"
                            + acceleratedSpeed + " | mCount:" + count);
            statusMachine.setStatus(statusMachine.getNullStatus());
            return true;
        }
        return false;
    }

    public void reset() {
        this.count = 0;
    }
}
