// Stand-in for AndEngine's FontFactory.
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.TextureManager;

public class FontFactory {
    public static Font create(FontManager fontManager, TextureManager textureManager, int textureWidth,
            int textureHeight, Typeface typeface, float size, int color) {
        // Every argument is ignored here.
        return new Font();
    }
}
