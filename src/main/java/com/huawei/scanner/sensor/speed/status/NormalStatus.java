/*
 * Motion state that leads to result loading in one of two ways: 7 steady samples in a row, or
 * enough steady-or-tremble samples in total to reach trembleThreshold. Samples above 1.5 break
 * only the steady run.
 */
package com.huawei.scanner.sensor.speed.status;

import com.huawei.base.log.Logger;

/**
 * 加速度检测状态,稳定或手抖计数达到阈值时进入结果加载状态
 *
 */
class NormalStatus implements SpeedStatus {
    private int count;

    /**
     * Counts both steady and tremble samples and is cleared only by reset(), so samples above 1.5
     * do not set it back.
     */
    private int trembleCount;

    private int trembleThreshold;

    private SensorStatusMachine statusMachine;

    NormalStatus(SensorStatusMachine stateMachine) {
        this.statusMachine = stateMachine;
        this.count = 0;
        this.trembleCount = 0;
        // Default is 40; SpeedSensorImpl lowers it to 20 in sensitive mode and restores 40 on
        // stop.
        this.trembleThreshold = 40;
    }

    @Override
    public boolean update(double acceleratedSpeed) {
        // 稳定加速度范围为<=0.5
        if (acceleratedSpeed <= 0.5) {
            count++;
            trembleCount++;
            // For example, after six steady samples, one at 1.0 sets count back to 0, so seven
            // more steady samples are needed.
            if (count >= 7) {
                Logger.logDebug(
                        "NormalStatus",
                        "normal switch to result loading."
                                + " acc:"
                                + acceleratedSpeed
                                + " | mCount:"
                                + count
                                + " | mTrembleCount:"
                                + trembleCount);
                statusMachine.setStatus(statusMachine.getResultLoadingStatus());
            }
        } else if (acceleratedSpeed <= 1.5) { // 手抖范围为 (0.5,1.5]
            trembleCount++;
            count = 0;
            if (trembleCount >= trembleThreshold) {
                Logger.logDebug(
                        "NormalStatus",
                        "tremble switch to result loading."
                                + " acc:"
                                + acceleratedSpeed
                                + " | mCount:"
                                + count
                                + " | mTrembleCount:"
                                + trembleCount);
                statusMachine.setStatus(statusMachine.getResultLoadingStatus());
            }
        } else {
            count = 0;
        }
        // Always false, so leaving this state never triggers onStart by itself; the true comes
        // later from ResultLoadingStatus.
        return false;
    }

    public void reset() {
        this.count = 0;
        this.trembleCount = 0;
    }

    /**
     * 当处于超灵敏模式时,需要设置手抖检测的灵敏度为普通模式的2倍
     */
    public void setTrembleThreshold(int value) {
        this.trembleThreshold = value;
    }
}
