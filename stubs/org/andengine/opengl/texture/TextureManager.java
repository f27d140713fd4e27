// Stand-in for AndEngine's TextureManager: textures are handed it; nothing is managed.
package org.andengine.opengl.texture;

public class TextureManager {
}
