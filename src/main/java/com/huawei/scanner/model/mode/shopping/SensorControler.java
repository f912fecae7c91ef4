/*
 * Singleton accelerometer listener that turns raw readings into focus events. start resets the
 * state machine and registers for updates. Each update arriving at least 100 ms after the last
 * sample is reduced to the size of the change in acceleration since that sample. The result is fed
 * to SensorStatusMachine, and a true result calls the registered FocusListener. stop unregisters
 * and parks the machine in finished, so later readings return false.
 */
package com.huawei.scanner.model.mode.shopping;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.huawei.scanner.util.AppUtil;
import com.huawei.base.log.Logger;

public class SensorControler implements SensorEventListener {
    /**
     * Axes of the last sample, used as the baseline for the next change; they are zero before the
     * first sample.
     */
    private float mLastX;
    private float mLastY;
    private float mLastZ;
    private long mLastUpdateTime;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private FocusListener mFocusListener;
    private SensorStatusMachine mMachine;
    /**
     * Set on each start so the first change, measured against stale or zero axes, is thrown away.
     */
    private boolean mIsFirstData = true;
    private static SensorControler mInstance;

    public interface FocusListener {
        /**
         * Called when the device has been held steady long enough to focus.
         */
        void onFocus();
    }

    private SensorControler() {
        mSensorManager = (SensorManager) AppUtil.getContext().getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMachine = new SensorStatusMachine();
    }

    /**
     * Get a Sensor control instance.
     *
     * @return SensorControler instance
     */
    public static synchronized SensorControler getInstance() {
        // Built on the first call; synchronized so callers racing on that first call share one
        // instance.
        if (mInstance == null) {
            mInstance = new SensorControler();
        }
        return mInstance;
    }

    public void setCameraFocusListener(FocusListener l) {
        mFocusListener = l;
    }

    public void start() {
        Logger.d("Scan_SensorControler", "Start");
        // Returns the machine to idle with cleared counters, so each session starts over.
        mMachine.reset();
        mIsFirstData = true;
        // Seeds the throttle so the first sample is taken at least 100 ms after start.
        mLastUpdateTime = System.currentTimeMillis();
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        Logger.d("Scan_SensorControler", "Stop");
        mSensorManager.unregisterListener(this, mSensor);
        // Parks the machine in finished, whose handle always returns false, so any event still
        // delivered is inert.
        mMachine.setStatus(mMachine.getFinishedStatus());
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            Logger.e("Scan_SensorControler", "onSensorChanged sensor is null!!!");
            return;
        }

        long currentUpdateTime = System.currentTimeMillis();
        // Poll every 100ms
        if (currentUpdateTime - mLastUpdateTime >= 100) {
            // Only sampled events move the clock; events in between are dropped without touching
            // the baseline axes.
            mLastUpdateTime = currentUpdateTime;
            float[] values = event.values;
            float x = values[SensorManager.DATA_X];
            float y = values[SensorManager.DATA_Y];
            float z = values[SensorManager.DATA_Z];
            // Computed before the first-data check so the baseline axes still update on the
            // discarded sample.
            double value = getAccelerationDelta(x, y, z);
            if (mIsFirstData) {
                mIsFirstData = false;
                return;
            }
            // The listener is optional; a true result with no listener set is dropped.
            if (mMachine.handle(value) && mFocusListener != null) {
                Logger.d("Scan_SensorControler", "onSensorChanged.onFocus");
                mFocusListener.onFocus();
            }
        }
    }

    /**
     * Obtain the net change value of acceleration.
     *
     * @param newX X
     * @param newY Y
     * @param newZ Z value obtained from sensor
     * @return Acceleration net change value
     */
    private double getAccelerationDelta(float newX, float newY, float newZ) {
        // Example: from (0, 0, 9.8) to (0.3, 0.4, 9.8) gives sqrt(0.09 + 0.16 + 0) = 0.5, a still
        // reading for NormalStatus.
        float deltaX = newX - mLastX;
        float deltaY = newY - mLastY;
        float deltaZ = newZ - mLastZ;
        mLastX = newX;
        mLastY = newY;
        mLastZ = newZ;
        return Math.sqrt((double) (deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ));
    }
}
