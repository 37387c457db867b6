/*
 * Computes orientation by fusing accelerometer and magnetic-field readings instead of the
 * orientation sensor. Each magnetic event, once both vectors exist, yields a rotation matrix. The
 * matrix is remapped for the screen rotation and for whether the device is held upright or flat.
 * It is turned into a 0–360 degree azimuth and passed to the inherited smoothHeading with zero
 * offset. Pitch and roll here are rough estimates from the gravity z component, not from the
 * matrix. start and stop track each sensor's registration separately through the two registered
 * flags.
 */
package info.sybevex.komoro.navigation.location;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;

import java.util.List;

/**
 * Use rotation matrix data to calculate device orientation
 */
public final class RotationSensor extends OrientationSensor
    implements SensorEventListener
{
    private SensorManager accelManager = null;
    private boolean accelRegistered = false;
    private SensorManager magManager = null;
    private boolean magRegistered = false;

    private float[] gravity = null;
    private float[] geomagnetic = null;
    private float[] angles = new float[3];
    private final float[] rotationMatrix = new float[16];
    private final float[] tempMatrix = new float[16];
    private final float[] remappedMatrix = new float[16];
    private final float[] inclinationMatrix = new float[16];
    private boolean magneticReady = false;
    private int screenRotation = 0;
    private boolean nearVertical = true;

    /**
     * Construct a new RotationSensor
     *
     * @param activity the current production activity
     */
    public RotationSensor(Activity activity, int screenRotation)
    {
        super(activity);
        this.screenRotation = screenRotation;
        // Only every second computed orientation enters the smoothing history.
        sampleInterval = 2;
        // The base constructor already ran this override, but this class's field initializers ran
        // afterwards and reset both managers to null. Calling it again restores them.
        initSensors(activity);
        active = false;
    }

    /**
     * Bind the sensor listeners
     */
    public final void start()
    {
        // Each sensor is registered only if its flag is false. The flag holds registerListener's
        // result, so a failed registration is retried on the next start.
        List<Sensor> gravitySensors = accelManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (!accelRegistered && (gravitySensors.size() > 0))
        {
            Sensor gravitySensor = gravitySensors.get(0);
            accelRegistered = accelManager.registerListener(
                this, gravitySensor,
                SensorManager.SENSOR_DELAY_GAME);
        }
        List<Sensor> magSensors = magManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
        if (!magRegistered && (magSensors.size() > 0))
        {
            Sensor magSensor = magSensors.get(0);
            magRegistered = magManager.registerListener(
                this, magSensor,
                SensorManager.SENSOR_DELAY_GAME);
        }
        active = true;
    }

    /**
     * Sets up the accelManager and magManager sensors
     *
     * @param activity the current activity
     */
    protected final void initSensors(Activity activity)
    {
        accelManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        accelRegistered = false;

        magManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        magRegistered = false;
    }

    /**
     * Unregister sensor listeners
     */
    public final void stop()
    {
        // The one-argument unregisterListener detaches this listener from every sensor it is
        // registered for on that manager.
        if (accelRegistered)
        {
            accelManager.unregisterListener(this);
            accelRegistered = false;
        }
        if (magRegistered)
        {
            magManager.unregisterListener(this);
            magRegistered = false;
        }
        active = false;
    }

    public final void onAccuracyChanged(Sensor s, int accuracy)
    {
    }

    /**
     * Receive changed information from the sensors
     *
     * @param evt the associated sensorManager event
     */
    public final void onSensorChanged(SensorEvent evt)
    {
        switch (evt.sensor.getType())
        {
            case Sensor.TYPE_ACCELEROMETER:
                // The values are copied so the stored reading stays fixed until the next event of
                // that type replaces it.
                gravity = evt.values.clone();
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                magneticReady = true;
                geomagnetic = evt.values.clone();
                break;
            default:
                break;
        }
        // Accelerometer events only refresh gravity. A computation runs just after a fresh
        // magnetic reading, once both vectors exist.
        if (!magneticReady || geomagnetic == null || gravity == null)
        {
            return;
        }

        // This is cleared so the next computation waits for another magnetic event.
        magneticReady = false;

        SensorManager.getRotationMatrix(
            rotationMatrix, inclinationMatrix, gravity, geomagnetic);
        // Gravity z near 9.8 (lying flat, face up) gives pitch 8 and roll -8, so the device is not
        // vertical. A z of 3 gives pitch -60, so it is near vertical. nearVertical holds whenever
        // z*10 falls outside 60 to 120.
        float pitch = -90 + gravity[2] * 10;
        float roll = 90 - Math.abs(gravity[2] * 10);
        nearVertical = Math.abs(pitch) > 30;

        float[] inputMatrix = rotationMatrix;
        float[] outputMatrix = remappedMatrix;

        // Upright use maps the device Z axis into the frame so the heading follows where the
        // device points. For 90 and 270 degree rotations, the axes are first swapped for landscape
        // and then remapped the same way as ROTATION_0.
        if (nearVertical)
        {
            if (screenRotation == Surface.ROTATION_90)
            {
                SensorManager.remapCoordinateSystem(
                    inputMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X,
                    tempMatrix);
                SensorManager.remapCoordinateSystem(
                    tempMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z,
                    outputMatrix);
            }
            else if (screenRotation == Surface.ROTATION_180)
            {
                SensorManager.remapCoordinateSystem(
                    inputMatrix, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_Z,
                    outputMatrix);
            }
            else if (screenRotation == Surface.ROTATION_270)
            {
                SensorManager.remapCoordinateSystem(
                    inputMatrix, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X,
                    tempMatrix);
                SensorManager.remapCoordinateSystem(
                    tempMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z,
                    outputMatrix);
            }
            else
            {
                SensorManager.remapCoordinateSystem(
                    inputMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z,
                    outputMatrix);
            }
        }
        else
        {
            // When the device is flat, only the in-plane X/Y axes are rotated to match the screen
            // rotation.
            if (screenRotation == Surface.ROTATION_90)
            {
                SensorManager.remapCoordinateSystem(
                    inputMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X,
                    outputMatrix);
            }
            else if (screenRotation == Surface.ROTATION_180)
            {
                SensorManager.remapCoordinateSystem(
                    inputMatrix, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y,
                    outputMatrix);
            }
            else if (screenRotation == Surface.ROTATION_270)
            {
                SensorManager.remapCoordinateSystem(
                    inputMatrix, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X,
                    outputMatrix);
            }
            else
            {
                SensorManager.remapCoordinateSystem(
                    inputMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Y,
                    outputMatrix);
            }
        }

        SensorManager.getOrientation(remappedMatrix, angles);
        // getOrientation gives azimuth in radians from -π to π, so negatives are shifted into
        // 0–360. For example, -π/2 becomes 270.
        if (angles[0] < 0)
        {
            angles[0] = (float) (Math.toDegrees(angles[0]) + 360);
        }
        else
        {
            angles[0] = (float) Math.toDegrees(angles[0]);
        }
        // Zero offset is used because the heading is already expressed relative to the remapped
        // screen frame.
        super.smoothHeading(new float[] { angles[0], pitch, roll }, 0.0f);
    }
}
