/*
 * Motion state entered from idle. It counts still readings (up to 0.5) and mild shaking (up to
 * 1.5), and hands over to result loading once the device settles. It never reports focus itself.
 */
package com.huawei.scanner.model.mode.shopping;

import com.huawei.base.log.Logger;

public class NormalStatus implements SensorStatus {
    private int mCount;
    private int mTrembleCount;
    private SensorStatusMachine mMachine;

    public NormalStatus(SensorStatusMachine machine) {
        this.mMachine = machine;
        mCount = 0;
        mTrembleCount = 0;
    }

    @Override
    public boolean handle(double value) {
        // A still reading feeds both counters, so it also counts toward the shaking limit.
        if (value <= 0.5) {
            mCount++;
            mTrembleCount++;
            Logger.d("Scan_NormalStatus", "normal acc:" + value + " | mCount:" + mCount + " | mTrembleCount:" + mTrembleCount);
            // Seven still readings in a row switch state; any larger reading resets this run to
            // zero.
            if (mCount >= 7) {
                Logger.d("Scan_NormalStatus", "normal switch to result loading. acc:" + value + " | mCount:" + mCount + " | mTrembleCount:" + mTrembleCount);
                mMachine.setStatus(mMachine.getResultLoadingStatus());
            }
        } else if (value <= 1.5) {
            mTrembleCount++;
            mCount = 0;
            Logger.d("Scan_NormalStatus", "tremble acc:" + value + " | mCount:" + mCount + " | mTrembleCount:" + mTrembleCount);
            // mTrembleCount is never cleared while in this state, so 40 still-or-mild readings in
            // total also switch state, even with strong motion between them.
            if (mTrembleCount >= 40) {
                Logger.d("Scan_NormalStatus", "tremble switch to result loading. acc:" + value + " | mCount:" + mCount + " | mTrembleCount:" + mTrembleCount);
                mMachine.setStatus(mMachine.getResultLoadingStatus());
            }
        } else {
            // Strong motion above 1.5 only breaks the still run and leaves the shaking count as it
            // is.
            mCount = 0;
        }
        return false;
    }

    public void reset() {
        mCount = 0;
        mTrembleCount = 0;
    }
}
