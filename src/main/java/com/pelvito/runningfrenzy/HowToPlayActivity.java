/*
 * Shows the how-to-play screen by inflating the how_to_play_activity layout when the activity is
 * created.
 */
package com.pelvito.runningfrenzy;

import android.app.Activity;
import android.os.Bundle;

public class HowToPlayActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.how_to_play_activity);
    }
}
