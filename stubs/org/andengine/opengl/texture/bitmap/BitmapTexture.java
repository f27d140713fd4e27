// Stand-in for AndEngine's BitmapTexture: opens its image's stream, so a missing image fails here
// with an IOException. Nothing is uploaded or drawn.
package org.andengine.opengl.texture.bitmap;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.util.adt.io.in.IInputStreamOpener;

import java.io.IOException;

public class BitmapTexture implements ITexture {
    public BitmapTexture(TextureManager textureManager, IInputStreamOpener inputStreamOpener,
            BitmapTextureFormat bitmapTextureFormat, TextureOptions textureOptions,
            ITextureStateListener textureStateListener) throws IOException {
        inputStreamOpener.open().close();
    }

    @Override
    public void load() {
    }
}
