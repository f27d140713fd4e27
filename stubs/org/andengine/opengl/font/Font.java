// Stand-in for AndEngine's Font: nothing is drawn, so there are no glyphs to load.
package org.andengine.opengl.font;

public class Font {
    public void load() {
    }
}
