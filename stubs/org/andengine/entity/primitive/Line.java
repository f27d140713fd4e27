// Stand-in for AndEngine's Line: from its position to a second point, with a width.
package org.andengine.entity.primitive;

import org.andengine.entity.Entity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Line extends Entity {
    private final float mX2;
    private final float mY2;
    private float mLineWidth = 1;

    public Line(float x1, float y1, float x2, float y2,
            VertexBufferObjectManager vertexBufferObjectManager) {
        super(x1, y1);
        mX2 = x2;
        mY2 = y2;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }
}
