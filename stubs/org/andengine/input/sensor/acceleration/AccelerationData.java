// Stand-in for AndEngine's AccelerationData: the accelerometer's last reading.
package org.andengine.input.sensor.acceleration;

public class AccelerationData {
    private final float[] mValues = new float[3];

    public void setValues(float[] values) {
        System.arraycopy(values, 0, mValues, 0, mValues.length);
    }

    public float getX() {
        return mValues[0];
    }
}
