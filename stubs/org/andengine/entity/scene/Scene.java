// Stand-in for AndEngine's Scene: holds its entities in draw order, its update handlers and its
// touch listener.
package org.andengine.entity.scene;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;

import java.util.ArrayList;
import java.util.List;

public class Scene {
    private final List<Entity> mChildren = new ArrayList<Entity>();
    private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
    private Background mBackground;
    private IOnSceneTouchListener mOnSceneTouchListener;

    public void setBackground(Background background) {
        mBackground = background;
    }

    public void attachChild(Entity entity) {
        mChildren.add(entity);
    }

    public void registerUpdateHandler(IUpdateHandler updateHandler) {
        mUpdateHandlers.add(updateHandler);
    }

    public void setOnSceneTouchListener(IOnSceneTouchListener onSceneTouchListener) {
        mOnSceneTouchListener = onSceneTouchListener;
    }

    public void onUpdate(float secondsElapsed) {
        for (IUpdateHandler updateHandler : mUpdateHandlers) {
            updateHandler.onUpdate(secondsElapsed);
        }
    }

    /**
     * Goes straight to the listener and gives false when there is none, whereas AndEngine's scene
     * offers the touch to its registered touch areas first.
     */
    public boolean onSceneTouchEvent(TouchEvent sceneTouchEvent) {
        return mOnSceneTouchListener != null
                && mOnSceneTouchListener.onSceneTouchEvent(this, sceneTouchEvent);
    }
}
