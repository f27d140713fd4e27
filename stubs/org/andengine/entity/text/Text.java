// Stand-in for AndEngine's Text: an entity keeping a copy of its text.
package org.andengine.entity.text;

import org.andengine.entity.Entity;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends Entity {
    private String mText;

    public Text(float x, float y, Font font, CharSequence text, TextOptions textOptions,
            VertexBufferObjectManager vertexBufferObjectManager) {
        super(x, y);
        setText(text);
    }

    public void setText(CharSequence text) {
        // Any length is kept, unlike AndEngine, which throws past the text's character capacity.
        mText = text.toString();
    }
}
