/*
 * Turns accelerometer readings into shake events for registered ShakeListener objects. start()
 * registers with the sensor service and stop() unregisters, and the listening flag makes events
 * that arrive later do nothing. Each sample taken at least 100 ms after the previous one gives a
 * speed from the change on the three axes. A value over 140 notifies every listener, at most once
 * per second.
 */
package com.gardatec.android;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;

public final class ShakeDetector
    implements SensorEventListener
{

    private Context context;
    private boolean listening;
    private ArrayList listeners;
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastSampleTime;
    private long lastShakeTime;
    private SensorManager sensorManager;

    public ShakeDetector(Context context1)
    {
        listening = false;
        context = context1;
        // "sensor" is Context.SENSOR_SERVICE. The null checks below cover a device without that
        // service.
        sensorManager = (SensorManager)context.getSystemService("sensor");
        listeners = new ArrayList();
    }

    public final void start()
    {
        listening = true;
        if (sensorManager != null)
        {
            // Sensor type 1 is TYPE_ACCELEROMETER and rate 1 is SENSOR_DELAY_GAME.
            Sensor sensor = sensorManager.getDefaultSensor(1);
            sensorManager.registerListener(this, sensor, 1);
        }
    }

    public final void addListener(ShakeListener shakelistener)
    {
        // Null and duplicates are ignored, so each listener is called once per shake.
        if (shakelistener != null && !listeners.contains(shakelistener))
            listeners.add(shakelistener);
    }

    public final void stop()
    {
        listening = false;
        if (sensorManager != null)
            sensorManager.unregisterListener(this);
    }

    public final void removeListener(ShakeListener shakelistener)
    {
        if (shakelistener != null)
            listeners.remove(shakelistener);
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int i)
    {
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorevent)
    {
        if (!listening)
            return;
        // The first event only starts the clock. The stored axis values are still 0, so the next
        // sampled event measures its change from zero.
        if (lastSampleTime == 0L)
        {
            lastSampleTime = System.currentTimeMillis();
            return;
        }
        long l = System.currentTimeMillis() - lastSampleTime;
        if (l >= 100L)
        {
            lastSampleTime = System.currentTimeMillis();
            float f = sensorevent.values[0];
            float f1 = sensorevent.values[1];
            float f2 = sensorevent.values[2];
            float f3 = f - lastX;
            float f4 = f1 - lastY;
            float f5 = f2 - lastZ;
            lastX = f;
            lastY = f1;
            lastZ = f2;
            // change of acceleration per second; listeners are notified at most once a second
            double d = (Math.sqrt(f3 * f3 + f4 * f4 + f5 * f5) * 1000D) / (double)l;
            // Example: deltas of 9, 12 and 0 over 100 ms give sqrt(225) = 15, and 15 × 1000 / 100
            // = 150, which is over 140, so it counts as a shake. The same deltas over 120 ms give
            // 125, which is not a shake.
            if (d > 140D)
            {
                long l1 = System.currentTimeMillis();
                // A shake within 1000 ms of the last notified one is dropped, but the axis values
                // above have already been updated.
                if (l1 - lastShakeTime >= 1000L)
                {
                    lastShakeTime = l1;
                    for (int i = 0; i < listeners.size(); i++)
                        ((ShakeListener)listeners.get(i)).onShake();
                }
            }
        }
    }
}
