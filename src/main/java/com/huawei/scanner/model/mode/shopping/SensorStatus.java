package com.huawei.scanner.model.mode.shopping;

/**
 * Returning true asks the caller to focus the camera. An implementation may also switch the
 * machine's state.
 */
public interface SensorStatus {
    /**
     * Define the abstract interface of determining the device shaking status.
     *
     * @param input Value returned by the sensor
     * @return Result of determining the device shaking state.
     */
    boolean handle(double input);
}
