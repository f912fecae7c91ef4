/*
 * Final sensor state: every reading is ignored and focus is never reported.
 */
package com.huawei.scanner.model.mode.shopping;

public class FinishedStatus implements SensorStatus {
    public FinishedStatus(SensorStatusMachine machine) {

    }

    @Override
    public boolean handle(double value) {
        return false;
    }
}
