/*
 * First state of the sensor machine. It skips a warm-up run of readings, then waits for the device
 * to stay still. After a long still run it moves to result loading and asks for focus. Any motion
 * moves it to normal instead.
 */
package com.huawei.scanner.model.mode.shopping;

import com.huawei.base.log.Logger;

public class IdleStatus implements SensorStatus {
    private int mCount;
    private int mMuteCount;
    private SensorStatusMachine mMachine;
    public IdleStatus(SensorStatusMachine machine) {
        this.mMachine = machine;
        mCount = 0;
        mMuteCount = 0;
    }

    @Override
    public boolean handle(double value) {
        boolean focus = false;
        // The first 21 readings are skipped while mMuteCount climbs from 0 to 21, before any
        // reading is judged.
        if (mMuteCount <= 20) {
            mMuteCount++;
        } else {
            // A single reading above 0.1 leaves idle for normal at once; mCount is kept and is
            // cleared only by reset.
            if (value <= 0.1) {
                mCount++;
                Logger.d("Scan_IdleStatus", "idle acc:" + value + " | mCount:" + mCount);
                // Needs 70 still readings; at one sample per 100 ms or more, that is at least
                // seven seconds.
                if (mCount >= 70) {
                    Logger.d("Scan_IdleStatus", "idle switch to result loading. acc:" + value + " | mCount:" + mCount);
                    mMachine.setStatus(mMachine.getResultLoadingStatus());
                    focus = true;
                }
            } else {
                Logger.d("Scan_IdleStatus", "idle switch to normal . acc:" + value + " | mCount:" + mCount);
                mMachine.setStatus(mMachine.getNormalStatus());
            }
        }
        return focus;
    }

    public void reset() {
        mCount = 0;
        mMuteCount = 0;
    }
}
