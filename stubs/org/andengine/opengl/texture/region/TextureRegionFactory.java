// Stand-in for AndEngine's TextureRegionFactory: a region is a texture and a rectangle on it.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TextureRegionFactory {
    public static ITextureRegion extractFromTexture(ITexture texture, int x, int y, int width, int height) {
        return new TextureRegion(texture, x, y, width, height);
    }

    static class TextureRegion implements ITextureRegion {
        private final ITexture mTexture;
        private final int mX;
        private final int mY;
        private final int mWidth;
        private final int mHeight;

        /**
         * This stub keeps only the rectangle, while AndEngine's region also computes its texture
         * coordinates.
         */
        TextureRegion(ITexture texture, int x, int y, int width, int height) {
            mTexture = texture;
            mX = x;
            mY = y;
            mWidth = width;
            mHeight = height;
        }
    }
}
