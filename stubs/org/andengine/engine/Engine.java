// Stand-in for AndEngine's Engine: runs the update loop on the main looper, about 60 ticks a
// second, and hands touches on the render view to the scene in scene coordinates (the camera's
// area scaled over the view). Nothing is drawn.
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

public class Engine implements Runnable, View.OnTouchListener {
    private static final long TICK_MILLIS = 16;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final EngineOptions mEngineOptions;
    private final MusicManager mMusicManager = new MusicManager();
    private final SoundManager mSoundManager = new SoundManager();
    private Scene mScene;
    private long mLastTickMillis;

    public Engine(EngineOptions engineOptions) {
        mEngineOptions = engineOptions;
    }

    public MusicManager getMusicManager() {
        return mMusicManager;
    }

    public SoundManager getSoundManager() {
        return mSoundManager;
    }

    public void setScene(Scene scene) {
        mScene = scene;
    }

    public void start() {
        mLastTickMillis = SystemClock.uptimeMillis();
        mHandler.postDelayed(this, TICK_MILLIS);
    }

    public void stop() {
        mHandler.removeCallbacks(this);
    }

    /**
     * Ticks on the main looper here; AndEngine updates on its own thread.
     */
    @Override
    public void run() {
        long now = SystemClock.uptimeMillis();
        mScene.onUpdate((now - mLastTickMillis) / 1000f);
        mLastTickMillis = now;
        mHandler.postDelayed(this, TICK_MILLIS);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Camera camera = mEngineOptions.getCamera();
        int pointers = mEngineOptions.getTouchOptions().needsMultiTouch() ? event.getPointerCount() : 1;
        for (int i = 0; i < pointers; i++) {
            float x = camera.getXMin() + event.getX(i) / view.getWidth() * camera.getWidth();
            float y = camera.getYMin() + event.getY(i) / view.getHeight() * camera.getHeight();
            // The event's action is dropped here, unlike AndEngine's TouchEvent.
            mScene.onSceneTouchEvent(new TouchEvent(x, y));
        }
        return true;
    }
}
