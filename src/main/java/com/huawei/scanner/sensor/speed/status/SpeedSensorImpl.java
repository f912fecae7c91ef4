/*
 * Listens to the accelerometer and drops events that come sooner than sampleIntervalMs after the
 * last accepted one. Each accepted event becomes the largest per-axis change since the previous
 * accepted event, which is passed to SensorStatusMachine; a true result calls the listener's
 * onStart and a false one calls onStop. start resets the machine and registers the listener; stop
 * unregisters it and restores defaults. Sensitive mode sets a 20 ms interval, a tremble threshold
 * of 20 and a start in NormalStatus, skipping the idle warm-up.
 */
package com.huawei.scanner.sensor.speed.status;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.huawei.base.log.Logger;
import com.huawei.scanner.sensor.speed.SpeedSensor;

/**
 * 扫一扫监听传感器的结果->SpeedSensor
 *
 */
public class SpeedSensorImpl implements SensorEventListener, SpeedSensor {
    private Sensor accelerometer;

    private SensorManager sensorManager;

    private SensorStatusMachine statusMachine;

    private SpeedListener listener;

    /**
     * 100 ms by default; setSensitiveMode lowers it to 20 and stop restores 100.
     */
    private int sampleIntervalMs = 100;

    private long lastSampleTime;

    private boolean sensitiveMode;

    private float lastX;

    private float lastY;

    private float lastZ;

    /**
     * The first accepted sample after start only seeds lastX/lastY/lastZ, because its delta would
     * be measured from stale or zero values.
     */
    private boolean firstSample = true;

    public SpeedSensorImpl(Context context) {
        Object sensorServiceObj = context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorServiceObj instanceof SensorManager) {
            this.sensorManager = (SensorManager) sensorServiceObj;
        }
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        statusMachine = new SensorStatusMachine();
    }

    /**
     * Updates the stored axes as a side effect, so each call measures change since the previous
     * accepted sample; for example, (0,9.8,0) then (0.3,9.0,0.1) gives 0.8.
     */
    private double computeMaxDelta(float newX, float newY, float newZ) {
        float deltaX = Math.abs(newX - lastX);
        float deltaY = Math.abs(newY - lastY);
        float deltaZ = Math.abs(newZ - lastZ);
        Logger.logDebug(
                "SsmSensorApiImpl", "deltaX:" + deltaX + " | deltaY:" + deltaY + " | deltaZ:" + deltaZ);
        lastX = newX;
        lastY = newY;
        lastZ = newZ;

        return max(deltaX, max(deltaY, deltaZ));
    }

    private static float max(float a, float b) {
        return Float.compare(a, b) <= 0 ? b : a;
    }

    private void notifyStart() {
        // Reading the field once into a local keeps a concurrent setListener(null) from clearing
        // it between the null check and the call.
        SpeedListener runnable = listener;
        if (runnable != null) {
            runnable.onStart();
        }
    }

    private void notifyStop() {
        SpeedListener runnable = listener;
        if (runnable != null) {
            runnable.onStop();
        }
    }

    public void setListener(SpeedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSensitiveMode() {
        sampleIntervalMs = 20;
        sensitiveMode = true;
        // The threshold and the jump to NormalStatus take effect at once, and start repeats the
        // jump after its reset, so calling this before start works too.
        if (statusMachine.getNormalStatus() instanceof NormalStatus) {
            ((NormalStatus) statusMachine.getNormalStatus())
                .setTrembleThreshold(20);
        }
        statusMachine.setStatus(statusMachine.getNormalStatus());
    }

    public void setSampleInterval(int value) {
        sampleIntervalMs = value;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        if (sensor == null) {
            Logger.logInfo("SsmSensorApiImpl", "onSensorChanged sensor is null");
            return;
        }
        if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            long curTime = System.currentTimeMillis();

            long interval = curTime - lastSampleTime;
            Logger.logDebug(
                    "SsmSensorApiImpl", "onSensorChanged interval is: " + interval);
            // Wall-clock time is used, and lastSampleTime is set in start, so events within one
            // interval after start are also dropped.
            if (interval < sampleIntervalMs) {
                return;
            }
            lastSampleTime = curTime;
            double speed = 0;
            // With fewer than three values speed stays 0, which the states count as a steady
            // sample.
            if (event.values.length >= 3) {
                speed = computeMaxDelta(event.values[0], event.values[1], event.values[2]);
            }
            if (firstSample) {
                firstSample = false;
            } else {
                // onStop fires for every sample that returns false, which can be many times per
                // second, not only once.
                if (statusMachine.onSpeedChanged(speed)) {
                    notifyStart();
                } else {
                    notifyStop();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public void start() {
        // reset puts the machine back in IdleStatus; sensitive mode then moves it to NormalStatus,
        // because the flag survives until stop.
        statusMachine.reset();
        if (sensitiveMode) {
            statusMachine.setStatus(statusMachine.getNormalStatus());
        }
        firstSample = true;
        lastSampleTime = System.currentTimeMillis();
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void stop() {
        sensorManager.unregisterListener(this, accelerometer);
        statusMachine.reset();
        sampleIntervalMs = 100;
        sensitiveMode = false;
        if (statusMachine.getNormalStatus() instanceof NormalStatus) {
            ((NormalStatus) statusMachine.getNormalStatus())
                .setTrembleThreshold(40);
        }
        // NullStatus comes after reset, so any event still arriving is ignored; the sensitive
        // flag, interval and threshold go back to defaults and the listener is dropped, so callers
        // must set them again before the next start.
        statusMachine.setStatus(statusMachine.getNullStatus());
        listener = null;
    }
}
