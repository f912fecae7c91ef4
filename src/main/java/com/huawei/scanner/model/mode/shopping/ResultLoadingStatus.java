/*
 * Short wait before finishing: the first three readings pass, and the fourth moves to finished and
 * reports focus.
 */
package com.huawei.scanner.model.mode.shopping;

import com.huawei.base.log.Logger;

public class ResultLoadingStatus implements SensorStatus {
    private SensorStatusMachine mMachine;
    private int mCount;
    public ResultLoadingStatus(SensorStatusMachine machine) {
        this.mMachine = machine;
        mCount = 0;
    }

    @Override
    public boolean handle(double value) {
        boolean focus;
        // mCount goes 0, 1, 2, 3 over the first three calls; the fourth call sees 3 and switches.
        if (mCount >= 3) {
            Logger.d("Scan_ResultLoadingStatus", "result loading switch to finished. acc:" + value + " | mCount:" + mCount);
            mMachine.setStatus(mMachine.getFinishedStatus());
            focus = true;
        } else {
            mCount++;
            focus = false;
        }
        return focus;
    }

    public void reset() {
        mCount = 0;
    }
}
