// Stand-in for AndEngine's SimpleBaseGameActivity: builds the game on create (engine options,
// resources, scene), runs the engine's update loop while resumed, shows a plain render view whose
// touches reach the scene, and hands accelerometer readings on. Nothing is drawn.
package org.andengine.ui.activity;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.sensor.acceleration.AccelerationData;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class SimpleBaseGameActivity extends Activity {
    protected Engine mEngine;
    private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
    private final TextureManager mTextureManager = new TextureManager();
    private final FontManager mFontManager = new FontManager();

    public abstract EngineOptions onCreateEngineOptions();

    protected abstract void onCreateResources();

    protected abstract Scene onCreateScene();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Options, resources and scene are all built at once in onCreate, whereas AndEngine
        // creates the resources and scene only once its GL surface exists.
        mEngine = new Engine(onCreateEngineOptions());
        onCreateResources();
        mEngine.setScene(onCreateScene());
        // A plain View takes the place of AndEngine's render surface, so no OpenGL context is
        // created.
        View renderView = new View(this);
        renderView.setOnTouchListener(mEngine);
        setContentView(renderView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeGame();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPauseGame();
    }

    public synchronized void onResumeGame() {
        mEngine.start();
    }

    public synchronized void onPauseGame() {
        mEngine.stop();
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return mVertexBufferObjectManager;
    }

    public TextureManager getTextureManager() {
        return mTextureManager;
    }

    public FontManager getFontManager() {
        return mFontManager;
    }

    /** Returns false where the device has no accelerometer. */
    public boolean enableAccelerationSensor(final IAccelerationListener accelerationListener) {
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) {
            return false;
        }
        final AccelerationData accelerationData = new AccelerationData();
        sensorManager.registerListener(new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                accelerationData.setValues(event.values);
                accelerationListener.onAccelerationChanged(accelerationData);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                accelerationListener.onAccelerationAccuracyChanged(accelerationData);
            }
        }, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        return true;
    }
}
