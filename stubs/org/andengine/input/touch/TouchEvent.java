// Stand-in for AndEngine's TouchEvent: one pointer's place in scene coordinates.
package org.andengine.input.touch;

public class TouchEvent {
    private final float mX;
    private final float mY;

    public TouchEvent(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }
}
