/*
 * Detects a light shake from the linear acceleration sensor and calls a ShakeListener. start and
 * stop register and unregister this object with the SensorManager. onSensorChanged compares each
 * reading with the one before it, and a shake is reported at most once every two seconds.
 */
package com.netease.epay.brick.picpick;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.annotation.NonNull;

public class ShakeDetector implements SensorEventListener {

    interface ShakeListener {
        void onShake();
    }

    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Starts at zero, so the first reading is compared against rest.
     */
    private float[] lastValues = new float[3];
    private long lastShakeTime;
    private ShakeListener listener;

    public ShakeDetector(@NonNull Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        }
    }

    private boolean hasNegativeAxis(float[] lav) {
        boolean ret = false;
        float minlimit = 0.15f;
        for (float v: lav) {
            // Values smaller than 0.15 are ignored as noise; the result is true when some axis
            // reads -0.15 or less.
            if (Math.abs(v) < minlimit) {
                continue;
            } else if (v < 0) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    private boolean isShakeGesture(float[] lastValues, float[] values) {
        boolean ret = false;
        // Missing or mismatched arrays count as a shake.
        if (lastValues == null || values == null || lastValues.length != values.length) {
            ret = true;
        } else {
            float diffSquare = 0.0f;
            for (int i = 0; i < lastValues.length; i++) {
                diffSquare += (lastValues[i] - values[i]) * (lastValues[i] - values[i]);
            }
            double delta = Math.sqrt(diffSquare);
            double limit = 0.5d;
            boolean tooStrong = delta > limit;
            double lowerLimit = 0.15d;
            boolean tooWeak = delta < lowerLimit;
            boolean negativeAxis = hasNegativeAxis(values);
            // The change between readings must lie between 0.15 and 0.5 inclusive. From (0, 0, 0)
            // to (0.1, -0.3, 0) the change is sqrt(0.01 + 0.09), about 0.32, and y is negative, so
            // that is a shake; a change of 0.6 is too strong.
            ret = !tooStrong && !tooWeak && negativeAxis;
        }

        return ret;
    }

    public void start() {
        if (sensorManager != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void setListener(ShakeListener l) {
        listener = l;
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this, sensor);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null || event.sensor == null) {
            return;
        }

        switch (event.sensor.getType()) {
            case Sensor.TYPE_LINEAR_ACCELERATION: {
                // Copied so that the stored reading does not change if the framework reuses the
                // event's array.
                float[] values = event.values.clone();
                if (lastValues != null && isShakeGesture(lastValues, values)) {
                    if (listener != null) {
                        long now = System.currentTimeMillis();
                        // lastShakeTime starts at 0, so the first shake always passes; each later
                        // shake needs more than 2000 ms since the last one reported.
                        if (now - lastShakeTime > 2000L) {
                            lastShakeTime = now;
                            listener.onShake();
                        }
                    }
                }

                // Updated on every reading, shake or not, so each comparison is between
                // consecutive readings.
                lastValues = values;
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

}
