// Stand-in for AndEngine's Camera: the scene area on show, moved by its centre.
package org.andengine.engine.camera;

public class Camera {
    private float mXMin;
    private float mYMin;
    private final float mWidth;
    private final float mHeight;

    public Camera(float x, float y, float width, float height) {
        mXMin = x;
        mYMin = y;
        mWidth = width;
        mHeight = height;
    }

    public float getXMin() {
        return mXMin;
    }

    public float getYMin() {
        return mYMin;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public float getCenterX() {
        return mXMin + mWidth / 2;
    }

    public void setCenter(float centerX, float centerY) {
        mXMin = centerX - mWidth / 2;
        mYMin = centerY - mHeight / 2;
    }
}
