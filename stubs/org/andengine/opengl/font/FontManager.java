// Stand-in for AndEngine's FontManager: the factory takes it; nothing is managed.
package org.andengine.opengl.font;

public class FontManager {
}
