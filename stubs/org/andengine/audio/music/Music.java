// Stand-in for AndEngine's Music: keeps its playing state and hands looping and volume on to a
// MediaPlayer that is given no data source, so nothing is heard; the player keeps the position
// last sought.
package org.andengine.audio.music;

import android.media.MediaPlayer;

public class Music {
    private final MediaPlayer mMediaPlayer = new MediaPlayer() {
        private int mPosition;

        @Override
        public void seekTo(int position) {
            mPosition = position;
        }

        @Override
        public int getCurrentPosition() {
            return mPosition;
        }
    };
    private boolean mPlaying;

    /**
     * Only flags playing here; AndEngine's Music starts its MediaPlayer.
     */
    public void play() {
        mPlaying = true;
    }

    public void pause() {
        mPlaying = false;
    }

    public void resume() {
        mPlaying = true;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void setLooping(boolean looping) {
        mMediaPlayer.setLooping(looping);
    }

    public void setVolume(float volume) {
        mMediaPlayer.setVolume(volume, volume);
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }
}
