// Stand-in for AndEngine's MusicFactory: opens the asset at base path + name, so a missing one
// fails with an IOException, and hands back a Music.
package org.andengine.audio.music;

import android.content.Context;

import java.io.IOException;

public class MusicFactory {
    private static String sAssetBasePath = "";

    public static void setAssetBasePath(String assetBasePath) {
        sAssetBasePath = assetBasePath;
    }

    public static Music createMusicFromAsset(MusicManager musicManager, Context context, String assetPath)
            throws IOException {
        context.getAssets().open(sAssetBasePath + assetPath).close();
        return new Music();
    }
}
