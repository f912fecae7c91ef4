/*
 * Holds one instance of each state, created once and shared; states switch by calling setStatus,
 * and onSpeedChanged passes each sample to the current state and returns its result.
 */
package com.huawei.scanner.sensor.speed.status;

import com.huawei.base.log.Logger;

/**
 * 状态机
 *
 */
class SensorStatusMachine {
    private IdleStatus idleStatus;

    private NormalStatus normalStatus;

    private NullStatus nullStatus;

    private ResultLoadingStatus resultLoadingStatus;

    private SpeedStatus currentStatus;

    /**
     * Every state but NullStatus gets this machine so it can switch states itself; the machine
     * starts in IdleStatus.
     */
    SensorStatusMachine() {
        idleStatus = new IdleStatus(this);
        normalStatus = new NormalStatus(this);
        nullStatus = new NullStatus();
        resultLoadingStatus = new ResultLoadingStatus(this);

        currentStatus = idleStatus;
    }

    public SpeedStatus getNullStatus() {
        return nullStatus;
    }

    public SpeedStatus getNormalStatus() {
        return normalStatus;
    }

    public SpeedStatus getResultLoadingStatus() {
        return resultLoadingStatus;
    }

    public boolean onSpeedChanged(double acceleratedSpeed) {
        Logger.logInfo("SensorStatusMachine",
                "acceleratedSpeed is: " + acceleratedSpeed + ", " + currentStatus);
        // Callers can still pass null to setStatus, so this check logs an error and returns false
        // instead of throwing.
        if (currentStatus != null) {
            return currentStatus.update(acceleratedSpeed);
        } else {
            Logger.logError("SensorStatusMachine", "mStatus is null!!!");
        }
        return false;
    }

    /**
     * States do not clear their counters on entry, so this is the only place they go back to zero;
     * NullStatus has no counters to clear.
     */
    public void reset() {
        idleStatus.reset();
        normalStatus.reset();
        resultLoadingStatus.reset();

        currentStatus = idleStatus;
    }

    public void setStatus(SpeedStatus status) {
        currentStatus = status;
    }
}
