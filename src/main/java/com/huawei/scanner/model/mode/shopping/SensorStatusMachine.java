/*
 * Holds one instance of each sensor state and forwards each reading to the current one. The states
 * change the current state themselves through setStatus and the getters. Transitions run idle to
 * normal to result loading to finished, or straight from idle to result loading.
 */
package com.huawei.scanner.model.mode.shopping;

import com.huawei.base.log.Logger;

public class SensorStatusMachine {
    private IdleStatus mIdleStatus;
    private NormalStatus mNormalStatus;
    private FinishedStatus mFinishedStatus;
    private ResultLoadingStatus mResultLoadingStatus;
    private SensorStatus mStatus;

    public SensorStatusMachine() {
        mIdleStatus = new IdleStatus(this);
        mNormalStatus = new NormalStatus(this);
        mFinishedStatus = new FinishedStatus(this);
        mResultLoadingStatus = new ResultLoadingStatus(this);
        // Starts in idle, the same state reset returns to.
        mStatus = mIdleStatus;
    }

    public boolean handle(double value) {
        boolean result = false;
        // mStatus can be null only if setStatus was passed null; a null status then yields false.
        if (mStatus != null) {
            result = mStatus.handle(value);
        } else {
            Logger.e("Scan_SensorStatusMachine", "mStatus is null!!!");
        }
        return result;
    }

    public void reset() {
        // Finished keeps no counters, so only the other three states are reset.
        mIdleStatus.reset();
        mNormalStatus.reset();
        mResultLoadingStatus.reset();
        mStatus = mIdleStatus;
    }

    public void setStatus(SensorStatus status) {
        mStatus = status;
    }

    public SensorStatus getNormalStatus() {
        return mNormalStatus;
    }

    public SensorStatus getResultLoadingStatus() {
        return mResultLoadingStatus;
    }

    public SensorStatus getFinishedStatus() {
        return mFinishedStatus;
    }
}
