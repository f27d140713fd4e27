// Stand-in for AndEngine's SoundFactory: opens the asset at base path + name, so a missing one
// fails with an IOException, and hands back a Sound.
package org.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

public class SoundFactory {
    private static String sAssetBasePath = "";

    public static void setAssetBasePath(String assetBasePath) {
        sAssetBasePath = assetBasePath;
    }

    public static Sound createSoundFromAsset(SoundManager soundManager, Context context, String assetPath)
            throws IOException {
        context.getAssets().open(sAssetBasePath + assetPath).close();
        return new Sound();
    }
}
