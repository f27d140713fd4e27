// Stand-in for AndEngine's Entity: keeps position, rotation, rotation centre and colour; nothing
// is drawn.
package org.andengine.entity;

import org.andengine.util.color.Color;

public class Entity {
    private float mX;
    private float mY;
    private float mRotation;
    private float mRotationCenterX;
    private float mRotationCenterY;
    private Color mColor;

    public Entity(float x, float y) {
        mX = x;
        mY = y;
    }

    public void setX(float x) {
        mX = x;
    }

    public void setPosition(float x, float y) {
        mX = x;
        mY = y;
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
    }

    public void setRotationCenter(float rotationCenterX, float rotationCenterY) {
        mRotationCenterX = rotationCenterX;
        mRotationCenterY = rotationCenterY;
    }

    public float getRotationCenterX() {
        return mRotationCenterX;
    }

    public float getRotationCenterY() {
        return mRotationCenterY;
    }

    public void setColor(Color color) {
        mColor = color;
    }
}
