/*
 * First state of the motion machine: after a muted warm-up, it counts samples at or below 20.0 and
 * moves to result loading at 70, while any larger sample moves it to NormalStatus.
 */
package com.huawei.scanner.sensor.speed.status;

import com.huawei.base.log.Logger;

/**
 * 空闲状态,速度持续小于阈值时进入结果加载状态,大于阈值时进入Normal
 *
 */
class IdleStatus implements SpeedStatus {
    private int count;

    private int muteCount;

    private SensorStatusMachine statusMachine;

    IdleStatus(SensorStatusMachine stateMachine) {
        this.statusMachine = stateMachine;
        this.count = 0;
        this.muteCount = 0;
    }

    @Override
    public boolean update(double acceleratedSpeed) {
        boolean isIdle = false;
        // 21 calls are muted (muteCount goes from 0 to 21), so the first judged sample is the
        // 22nd.
        if (muteCount <= 20) { // 开始的若干次采样不做判断
            muteCount++;
        } else {
            if (Double.compare(acceleratedSpeed, 20.0) <= 0) {
                count++;
                // count is never reset within this state, but any sample above 20.0 leaves it, so
                // the 70 samples are consecutive; the earliest true return is the 91st call.
                if (count >= 70) {
                    statusMachine.setStatus(statusMachine.getResultLoadingStatus());
                    isIdle = true;
                }
            } else {
                statusMachine.setStatus(statusMachine.getNormalStatus());
            }
        }

        Logger.logInfo(
                "IdleStatus",
                "handle acceleratedSpeed: "
                        + acceleratedSpeed
                        + ", mMuteCount: "
                        + muteCount
                        + ", mCount: "
                        + count
                        + ", isIdle: "
                        + isIdle);
        return isIdle;
    }

    public void reset() {
        this.count = 0;
        this.muteCount = 0;
    }
}
