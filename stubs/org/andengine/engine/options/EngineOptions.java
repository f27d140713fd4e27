// Stand-in for AndEngine's EngineOptions: the camera and the touch options are used; nothing is
// drawn, so the screen options are not, and the orientation is the manifest's.
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

public class EngineOptions {
    private final Camera mCamera;
    private final TouchOptions mTouchOptions = new TouchOptions();
    private final AudioOptions mAudioOptions = new AudioOptions();

    public EngineOptions(boolean fullscreen, ScreenOrientation screenOrientation,
            RatioResolutionPolicy resolutionPolicy, Camera camera) {
        mCamera = camera;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public TouchOptions getTouchOptions() {
        return mTouchOptions;
    }

    public AudioOptions getAudioOptions() {
        return mAudioOptions;
    }

    public static class TouchOptions {
        private boolean mNeedsMultiTouch;

        public void setNeedsMultiTouch(boolean needsMultiTouch) {
            mNeedsMultiTouch = needsMultiTouch;
        }

        public boolean needsMultiTouch() {
            return mNeedsMultiTouch;
        }
    }

    public static class AudioOptions {
        /**
         * Both flags are dropped; AndEngine keeps them to set up music and sound.
         */
        public void setNeedsMusic(boolean needsMusic) {
        }

        public void setNeedsSound(boolean needsSound) {
        }
    }
}
