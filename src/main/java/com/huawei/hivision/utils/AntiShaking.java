/*
 * Turns Android motion-sensor events into values that callers poll: how fast the device rotates,
 * how strongly it linearly accelerates, and how much the raw accelerometer reading changed between
 * two events. A single instance, reached through getInstance, owns one listener. register attaches
 * that listener to whichever of the gyroscope, linear-acceleration and accelerometer sensors
 * exist, and unregister detaches it and zeroes the integration state. Each event is routed by
 * sensor type to a handler that updates the shared arrays, and then the rotation and acceleration
 * magnitudes are recomputed from the latest stored values.
 */
package com.huawei.hivision.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Doing anti shaking processing
 *
 */
public class AntiShaking {
    /**
     * Scales velocity when it is added to position, so a small velocity still moves position by
     * whole units; the worked example in acclinearSensorOnSensorChanged shows 0.02 becoming a step
     * of 4.
     */
    private static final int VELOCITY_TO_POSITION_SCALE = 10000;

    /**
     * Share of the current velocity removed on each linear-acceleration event: with zero
     * acceleration, velocity shrinks to 0.8 of itself per event instead of drifting.
     */
    private static final float VELOCITY_SCALE = 0.2f;
    /**
     * Same damping for position, which shrinks to 0.9 of itself per event when velocity is zero.
     */
    private static final float POSITION_SCALE = 0.1f;
    /**
     * Alpha handed to CsUtils.lowPassFilter when a new linear-acceleration reading is folded into
     * acc.
     */
    private static final float LOW_PASS_FILTER_ALPHA = 0.85f;
    /**
     * Per-axis linear acceleration after the -5..5 range step, read by the integration and by
     * calculateSpeed on every event.
     */
    private final float[] acc = new float[ARRAY_LENGTH];
    /**
     * velocity and position are integrated from acc on each linear-acceleration event after the
     * first; both are zeroed on that first event and by unregister.
     */
    private final float[] velocity = new float[ARRAY_LENGTH];
    private final float[] position = new float[ARRAY_LENGTH];
    private final float[] gyroValue = new float[ARRAY_LENGTH];
    /**
     * Despite the name, holds the per-axis absolute difference between the last two accelerometer
     * readings, from which mChangeSpeed is computed.
     */
    private final float[] gravity = new float[ARRAY_LENGTH];
    /**
     * x and y hold the position rounded to whole units, updated on each linear-acceleration event.
     */
    private int x = 0;
    private int y = 0;
    // define the accelerometer data
    private float[] accelerometerValues = new float[ARRAY_LENGTH];

    // define the magnetic field data
    private float[] magneticFieldValues = new float[ARRAY_LENGTH];

    /**
     *   speed change magnitude
     */
    private float mChangeSpeed;

    private Sensor accSensor;

    private Sensor acclinearSensor;

    private SensorManager mSensorManager;

    private Sensor gyroSensor;

    /**
     * One listener serves every sensor, so unregister detaches all of them with a single call.
     */
    private MySensorEventListener mySensorEventListener = null;

    /**
     * speed sum magnitude in three dimensions
     */
    private float speedMagnitude;

    private float mLastX;

    private float mLastY;

    private float mLastZ;

    /**
     * omega sum magnitude in three dimensions
     */
    private float omegaMagnitude;

    /**
     * Float copy of the last linear-acceleration timestamp, only tested against zero to detect the
     * first event after a reset; dT uses the long field below.
     */
    private float timestamp;

    /**
     * Nanosecond timestamp of the last linear-acceleration event, kept at full precision for dT.
     */
    private long lastLinearTimestampNs;

    /**
     * Passed to registerListener as the maximum report latency in microseconds, letting the system
     * batch events for up to 5 ms.
     */
    private static final int ACCEPTABLE_SENSOR_DELAY_US = 5000;

    private static final int ARRAY_LENGTH = 3;

    private static final int ARRAY_ZERO_INDEX = 0;

    private static final int ARRAY_ONE_INDEX = 1;

    private static final int ARRAY_TWO_INDEX = 2;
    /**
     * Set by register. getChangeSpeed returns 0 until the first accelerometer event afterwards,
     * which seeds the last values and clears it.
     */
    private boolean isFristData = false;

    /**
     * Holder idiom: INSTANCE is created when this nested class is first initialised, which happens
     * on the first getInstance call, and JVM class initialisation runs that creation once.
     */
    private static class AntiShakingInstance {
        /**
         * Singleton
         */
        private static final AntiShaking INSTANCE = new AntiShaking();
    }

    /**
     * Constructor
     */
    private AntiShaking() {
    }

    /**
     * <p>Get singleton instance.</p>
     *
     * @return Singleton instance
     */
    public static AntiShaking getInstance() {
        return AntiShakingInstance.INSTANCE;
    }

    /**
     * <p>Get omegaMagnitude.</p>
     *
     * @return omegaMagnitude
     */
    public float getOmegaMagnitude() {
        return omegaMagnitude;
    }

    /**
     * <p>Get the speedMagnitude.</p>
     *
     * @return speedMagnitude
     */
    public float getSpeedMagnitude() {
        return speedMagnitude;
    }

    /**
     * <p>Get the speed changed value.</p>
     *
     * @return speedChanged
     */
    public float getChangeSpeed() {
        if (isFristData) {
            return 0.0f;
        }
        return mChangeSpeed;
    }

    /**
     * <p>Register sensor listener.</p>
     */
    public void register(Context context) {
        // Without a context nothing is registered and isFristData is left as it was.
        if (context == null) {
            ArTranslateLog.warning("AntiShaking", "Context is null. Sensors data will not be used.");
            return;
        }

        // The SensorManager is cached across register calls; if the service cannot be obtained, no
        // sensor is registered.
        if (mSensorManager == null) {
            mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (mSensorManager == null) {
                ArTranslateLog.error("AntiShaking", String.format("System service %s not found. Sensors"
                        + " data will not be used.", Context.SENSOR_SERVICE));
                return;
            }
        }

        // Sensors are looked up on every register call because unregister clears these fields;
        // each may be null on a device lacking that sensor.
        accSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        acclinearSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        gyroSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

        // create the sensor listener once
        if (mySensorEventListener == null) {
            mySensorEventListener = new MySensorEventListener();
        }
        // A missing sensor is logged and skipped, so the arrays it would feed keep their current
        // values.
        if (gyroSensor != null) {
            mSensorManager.registerListener(mySensorEventListener, gyroSensor,
                    SensorManager.SENSOR_DELAY_NORMAL, ACCEPTABLE_SENSOR_DELAY_US);
        } else {
            ArTranslateLog.error("AntiShaking", "GYRO sensor is not available. GYRO sensor data will not be used");
        }

        if (acclinearSensor != null) {
            mSensorManager.registerListener(mySensorEventListener, acclinearSensor,
                    SensorManager.SENSOR_DELAY_NORMAL, ACCEPTABLE_SENSOR_DELAY_US);
        } else {
            ArTranslateLog.error("AntiShaking",
                    "ACCLinear sensor is not available. ACCLinear sensor data will not be used");
        }
        // register accelerometer sensor listener
        if (accSensor != null) {
            mSensorManager.registerListener(mySensorEventListener, accSensor,
                    SensorManager.SENSOR_DELAY_NORMAL, ACCEPTABLE_SENSOR_DELAY_US);
        } else {
            ArTranslateLog.error("AntiShaking", "acc sensor is not available. acc sensor data will not be used");
        }
        // Set even when no sensor could be registered, in which case getChangeSpeed keeps
        // returning 0.
        isFristData = true;
    }

    /**
     * <p>Unregister sensor listener.</p>
     */
    public void unregister() {
        // Guarded because register may have returned before creating the manager or the listener.
        if (mSensorManager != null && mySensorEventListener != null) {
            mSensorManager.unregisterListener(mySensorEventListener);
        }
        accSensor = null;
        acclinearSensor = null;
        gyroSensor = null;
        // gyroValue and the last accelerometer values are not cleared here; the next register sets
        // isFristData, so the latter are reseeded.
        position[ARRAY_TWO_INDEX] = position[ARRAY_ONE_INDEX] = position[ARRAY_ZERO_INDEX] = 0.0f;
        velocity[ARRAY_TWO_INDEX] = velocity[ARRAY_ONE_INDEX] = velocity[ARRAY_ZERO_INDEX] = 0.0f;
        acc[ARRAY_TWO_INDEX] = acc[ARRAY_ONE_INDEX] = acc[ARRAY_ZERO_INDEX] = 0.0f;
        accelerometerValues[ARRAY_TWO_INDEX] = accelerometerValues[ARRAY_ONE_INDEX]
                = accelerometerValues[ARRAY_ZERO_INDEX] = 0.0f;
        gravity[ARRAY_TWO_INDEX] = gravity[ARRAY_ONE_INDEX]
                = gravity[ARRAY_ZERO_INDEX] = 0.0f;
        // With timestamp back at 0, the next linear event restarts integration from rest instead
        // of using a dT that spans the unregistered gap.
        timestamp = 0.0f;
        x = y = 0;
    }

    /**
     * sensor listener
     */
    class MySensorEventListener implements SensorEventListener {
        /**
         * Override onSensorChanged.
         *
         * @param sensorEvent SensorEvent
         */
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                accSensorOnSensorChanged(sensorEvent);
            }
            if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magneticFieldValues = sensorEvent.values;
            }
            if (sensorEvent.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                gyroSensorOnSensorChanged(sensorEvent);
            }
            if (sensorEvent.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
                acclinearSensorOnSensorChanged(sensorEvent);
            }
            // Runs after every event whatever its type, so both magnitudes always reflect the
            // latest stored gyro and acc values.
            calculateOmega();
            calculateSpeed();
        }

        /**
         * Override onAccuracyChanged.
         *
         * @param sensor   Sensor
         * @param accuracy int
         */
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    /**
     * <p>get values of acceleration sensor.</p>
     *
     * @param sensorEvent SensorEvent
     */
    private void accSensorOnSensorChanged(SensorEvent sensorEvent) {
        accelerometerValues = sensorEvent.values;
        // On the first accelerometer event after register, the last values are seeded from this
        // reading, so the deltas below are zero and mChangeSpeed starts at 0.
        if (isFristData) {
            mLastX = accelerometerValues[ARRAY_ZERO_INDEX];
            mLastY = accelerometerValues[ARRAY_ONE_INDEX];
            mLastZ = accelerometerValues[ARRAY_TWO_INDEX];
            isFristData = false;
        }
        gravity[ARRAY_ZERO_INDEX] = (Math.abs(accelerometerValues[ARRAY_ZERO_INDEX]
                - mLastX));
        gravity[ARRAY_ONE_INDEX] = (Math.abs(accelerometerValues[ARRAY_ONE_INDEX]
                - mLastY));
        gravity[ARRAY_TWO_INDEX] = (Math.abs(accelerometerValues[ARRAY_TWO_INDEX]
                - mLastZ));
        // The current reading becomes the reference for the next event's deltas.
        mLastX = accelerometerValues[ARRAY_ZERO_INDEX];
        mLastY = accelerometerValues[ARRAY_ONE_INDEX];
        mLastZ = accelerometerValues[ARRAY_TWO_INDEX];
        // Euclidean length of the per-axis change: a previous reading of (0, 0, 9.8) and a current
        // one of (0.3, 0.4, 9.8) give deltas (0.3, 0.4, 0) and mChangeSpeed 0.5.
        mChangeSpeed = (float) Math.sqrt(gravity[ARRAY_ZERO_INDEX] * gravity[ARRAY_ZERO_INDEX]
                + gravity[ARRAY_ONE_INDEX] * gravity[ARRAY_ONE_INDEX]
                + gravity[ARRAY_TWO_INDEX] * gravity[ARRAY_TWO_INDEX]);
    }

    /**
     * <p>get values of linear acceleration sensor.</p>
     *
     * @param sensorEvent SensorEvent
     */
    private void acclinearSensorOnSensorChanged(SensorEvent sensorEvent) {
        // A timestamp of 0 marks the first linear event since construction or unregister; that
        // event only seeds acc and zeroes velocity and position, because no dT exists yet.
        if (timestamp != 0) {
            float[] filterAcc = new float[ARRAY_LENGTH];
            if (sensorEvent.values == null) {
                return;
            }
            // Events with fewer than three values are dropped before either timestamp is updated.
            if (sensorEvent.values.length <= ARRAY_TWO_INDEX) {
                return;
            }
            // Each axis goes through CsUtils.rangeValue with bounds -5 and 5 before filtering.
            filterAcc[ARRAY_ZERO_INDEX] = CsUtils.rangeValue(sensorEvent.values[ARRAY_ZERO_INDEX],
                    -5.f, 5f);
            filterAcc[ARRAY_ONE_INDEX] = CsUtils.rangeValue(sensorEvent.values[ARRAY_ONE_INDEX],
                    -5.f, 5f);
            filterAcc[ARRAY_TWO_INDEX] = CsUtils.rangeValue(sensorEvent.values[ARRAY_TWO_INDEX],
                    -5.f, 5f);
            // Folds the bounded reading into the running acc array, which the integration below
            // and calculateSpeed then read.
            CsUtils.lowPassFilter(filterAcc, acc, LOW_PASS_FILTER_ALPHA);
            // Seconds between linear events from nanosecond timestamps: 1,000,000,000 then
            // 1,020,000,000 gives dT 0.02.
            final float dT = (sensorEvent.timestamp - lastLinearTimestampNs) * 1.0e-9f;
            for (int i = 0; i < ARRAY_LENGTH; i++) {
                // Damped integration: with velocity 0, acceleration 1 and dT 0.02, velocity
                // becomes 0.02.
                velocity[i] += acc[i] * dT - velocity[i] * VELOCITY_SCALE;
                velocity[i] = CsUtils.fixNanOrInfinite(velocity[i]);
                // Continuing the example from position 0: 0 + 0.02 * 10000 * 0.02 - 0 = 4.
                position[i] += velocity[i] * VELOCITY_TO_POSITION_SCALE * dT - position[i] * POSITION_SCALE;
                // Position is then passed through CsUtils.rangeValue with bounds -100 and 100.
                position[i] = CsUtils.rangeValue(position[i], -100.0f, 100.0f);
            }
        } else {
            // On the first event, integration restarts from rest and the bounded reading is
            // written straight into acc without filtering, giving later filter calls a starting
            // value.
            velocity[ARRAY_TWO_INDEX] = velocity[ARRAY_ONE_INDEX] = velocity[ARRAY_ZERO_INDEX] = 0.0f;
            position[ARRAY_TWO_INDEX] = position[ARRAY_ONE_INDEX] = position[ARRAY_ZERO_INDEX] = 0.0f;
            if (sensorEvent.values == null) {
                return;
            }
            if (sensorEvent.values.length <= ARRAY_TWO_INDEX) {
                return;
            }
            acc[ARRAY_ZERO_INDEX] = CsUtils.rangeValue(sensorEvent.values[ARRAY_ZERO_INDEX],
                    -5.f, 5f);
            acc[ARRAY_ONE_INDEX] = CsUtils.rangeValue(sensorEvent.values[ARRAY_ONE_INDEX],
                    -5.f, 5f);
            acc[ARRAY_TWO_INDEX] = CsUtils.rangeValue(sensorEvent.values[ARRAY_TWO_INDEX],
                    -5.f, 5f);
        }
        timestamp = sensorEvent.timestamp;
        lastLinearTimestampNs = sensorEvent.timestamp;
        // Position is rounded to whole units, for example 4.4 to 4 and 4.6 to 5, and stored in x
        // and y when either value changed.
        final int dx = java.lang.Math.round(position[ARRAY_ZERO_INDEX]);
        final int dy = java.lang.Math.round(position[ARRAY_ONE_INDEX]);
        if ((dx != x) || (dy != y)) {
            x = dx;
            y = dy;
        }
    }

    /**
     * <p>get values of gyroscope sensor.</p>
     *
     * @param sensorEvent SensorEvent
     */
    private void gyroSensorOnSensorChanged(SensorEvent sensorEvent) {
        // Copies the three rates into gyroValue instead of keeping the event's array; a null or
        // short array is logged and the previous rates stay.
        if (sensorEvent.values != null && sensorEvent.values.length >= ARRAY_LENGTH) {
            System.arraycopy(sensorEvent.values, 0, gyroValue, 0, ARRAY_LENGTH);
        } else {
            ArTranslateLog.error("AntiShaking", "Gyroscope sensor event"
                    + " parameters is null or of incorrect size");
        }
    }

    /**
     * <p>calculate omega(omegaMagnitude).</p>
     */
    private void calculateOmega() {
        // Length of the angular-velocity vector: rates of (0.3, 0.4, 0) give 0.5.
        omegaMagnitude = (float) (Math.sqrt(gyroValue[ARRAY_ZERO_INDEX] * gyroValue[ARRAY_ZERO_INDEX]
                + gyroValue[ARRAY_ONE_INDEX] * gyroValue[ARRAY_ONE_INDEX]
                + gyroValue[ARRAY_TWO_INDEX] * gyroValue[ARRAY_TWO_INDEX]));
    }

    /**
     * <p>calculate speed(speedMagnitude).</p>
     */
    private void calculateSpeed() {
        // Stays 0 until linear events fill acc, because acc starts at zero and is zeroed again by
        // unregister.
        speedMagnitude = (float) (Math.sqrt(acc[ARRAY_ZERO_INDEX] * acc[ARRAY_ZERO_INDEX]
                + acc[ARRAY_ONE_INDEX] * acc[ARRAY_ONE_INDEX] + acc[ARRAY_TWO_INDEX] * acc[ARRAY_TWO_INDEX]));
    }
}
