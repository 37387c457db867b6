/*
 * Tracks device orientation from the platform orientation sensor and smooths it before it reaches
 * the getters. Sensor events go through smoothHeading, which keeps the last eight azimuth and roll
 * values in ring buffers and averages them across the 0/360 boundary. The result goes into
 * orientation as heading plus offset, latest pitch, and mean roll. start and stop use active so
 * the listener is registered at most once. Subclasses can override initSensors and call
 * smoothHeading with their own values.
 */
package info.sybevex.komoro.navigation.location;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

/**
 * Class that monitors the device orientation sensor
 */
public class OrientationSensor implements SensorEventListener
{
    private SensorManager sensorManager;
    private Sensor sensor;
    protected int sampleInterval = 1;
    private long counter = 0;
    private float[] azimuthHistory = new float[8];
    private float[] scratchBuffer = new float[8];
    private float[] rollHistory = new float[8];
    private int index = 0;
    protected boolean active = false;

    private float[] orientation = new float[3];

    public OrientationSensor(Activity activity)
    {
        // zero the array
        for (int i = 0; i < 3; i++)
        {
            orientation[i] = 0.0f;
        }
        for (int i = 0; i < 8; i++)
        {
            azimuthHistory[i] = 0.0f;
            scratchBuffer[i] = 0.0f;
            rollHistory[i] = 0.0f;
        }
        // This is a virtual call, so a subclass override runs here before the subclass's own field
        // initializers have executed.
        initSensors(activity);
    }

    /**
     * Bind any listener objects required to receive update information from
     * sensors.
     */
    public void start()
    {
        if (active)
        {
            return;
        }
        // If initSensors found no orientation sensor, nothing is registered but active still
        // becomes true. The getters then keep returning zeros.
        if ((sensorManager != null) && (sensor != null))
        {
            sensorManager.registerListener(
                this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
        active = true;
    }

    /**
     * Initialize all non-rotation sensorManager used.
     *
     * @param activity the current application
     */
    protected void initSensors(Activity activity)
    {
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);

        List<Sensor> orientationSensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        if (orientationSensors.size() > 0)
        {
            sensor = orientationSensors.get(0);
        }
    }

    protected final void smoothHeading(float[] vals, float offset)
    {
        int i;
        float azimuth;
        float pitch;
        float roll;

        // Only every sampleInterval-th call is processed. With 2, calls alternate skip, process.
        // sampleInterval must be positive, because 0 makes this modulo throw ArithmeticException.
        counter = (counter + 1) % sampleInterval;
        if (counter != 0)
        {
            return;
        }

        azimuth = vals[0];
        pitch = vals[1];
        roll = vals[2];
        azimuthHistory[index] = azimuth;
        index = (index + 1) % 8;
        rollHistory[index] = roll;
        boolean lessThan90 = false;
        boolean higherThan300 = false;
        // Samples both below 90 and above 300 mean the history straddles north. Seeded zeros count
        // as below 90, so the first reading of 350 also triggers this.
        for (i = 0; i < 8; i++)
        {
            if (azimuthHistory[i] < 90.0f)
            {
                lessThan90 = true;
            }
            if (azimuthHistory[i] > 300.0f)
            {
                higherThan300 = true;
            }
            if (lessThan90 && higherThan300)
            {
                break;
            }
        }
        roll = 0.0f;
        azimuth = 0.0f;
        // When straddling north, low values are shifted up by 360. For example, four 350s and four
        // 10s sum to 2880, and 2880 / 8 gives 360, which wraps to 0. Without the shift the mean
        // would be 180.
        for (i = 0; i < 8; i++)
        {
            roll += rollHistory[i];
            azimuth += azimuthHistory[i];
            if (lessThan90 && higherThan300 && azimuthHistory[i] < 90.0f)
            {
                azimuth += 360.0f;
            }
        }
        // All eight slots are divided in, so early calls are pulled toward the zero seeds. A first
        // reading of 80 averages to 10.
        azimuth /= 8.0f;
        azimuth = azimuth % 360;
        // The offset is 90 from this class's onSensorChanged, and RotationSensor passes 0.
        azimuth = (azimuth + offset) % 360.0f;
        orientation[0] = azimuth;
        orientation[1] = pitch;
        orientation[2] = roll / 8.0f;
    }

    /**
     * Unbind sensor listeners.
     */
    public void stop()
    {
        if (!active)
        {
            return;
        }
        if ((sensorManager != null))
        {
            sensorManager.unregisterListener(this);
        }
        active = false;
    }

    /**
     * @return the most recent recorded heading, in degrees
     */
    public final float getHeading()
    {
        return orientation[0];
    }

    /**
     * @return the most recent recorded pitch
     */
    public final float getPitch()
    {
        return orientation[1];
    }

    /**
     * @return the most recent recorded roll, averaged over the history
     */
    public final float getRoll()
    {
        return orientation[2];
    }

    public void onAccuracyChanged(Sensor s, int accuracy)
    {
    }

    public void onSensorChanged(SensorEvent evt)
    {
        // Events from other sensors this listener might receive are ignored.
        if (evt.sensor == sensor)
        {
            smoothHeading(evt.values, 90.0f);
        }
    }
}
