// Stand-in for AndEngine's Color: red, green, blue and alpha from 0 to 1.
package org.andengine.util.color;

public class Color {
    public static final Color BLACK = new Color(0, 0, 0, 1);
    public static final int WHITE_ABGR_PACKED_INT = 0xFFFFFFFF;

    private final float mRed;
    private final float mGreen;
    private final float mBlue;
    private final float mAlpha;

    public Color(float red, float green, float blue, float alpha) {
        mRed = red;
        mGreen = green;
        mBlue = blue;
        mAlpha = alpha;
    }

    public int getARGBPackedInt() {
        return ((int) (mAlpha * 255) << 24) | ((int) (mRed * 255) << 16) | ((int) (mGreen * 255) << 8)
                | (int) (mBlue * 255);
    }
}
