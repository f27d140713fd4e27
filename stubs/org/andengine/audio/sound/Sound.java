// Stand-in for AndEngine's Sound: answers the calls; nothing is heard.
package org.andengine.audio.sound;

public class Sound {
    /**
     * Silent here; AndEngine's Sound plays it through a SoundPool.
     */
    public void play() {
    }

    public void setVolume(float volume) {
    }

    public void setRate(float rate) {
    }
}
