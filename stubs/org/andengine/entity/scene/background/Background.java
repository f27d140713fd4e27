// Stand-in for AndEngine's Background: the colour behind the scene.
package org.andengine.entity.scene.background;

import org.andengine.util.color.Color;

public class Background {
    private final Color mColor;

    public Background(float red, float green, float blue) {
        mColor = new Color(red, green, blue, 1);
    }
}
