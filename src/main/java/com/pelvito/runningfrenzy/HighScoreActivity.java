/*
 * Shows the saved best result for each of the two characters, read from the preferences file that
 * MainMenuActivity names. Each stored float holds either a partial distance or a finish time.
 * getTextForScore turns it into the caption of a character_list_item row, which is appended to the
 * highscore_players layout. A banner ad is loaded on creation and released in onDestroy.
 */
package com.pelvito.runningfrenzy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class HighScoreActivity extends Activity {

    private SharedPreferences mSharedPreferences;
    private LinearLayout mHighScoreLayout;
    private LayoutInflater mInflater;

    /**
     * Decodes a stored score: the sentinel -10000 means nothing is saved, values below 100 are the
     * metres reached without finishing, and values of 100 or more are 100 plus the finish time in
     * seconds.
     */
    private String getTextForScore(float score) {
        String text;
        if (score == -10000.0F) {
            text = "There is no highscore saved yet. Please play the game first to make one.";
        } else if (score < 100.0F) {
            text = "You never completed the whole sprint. Your best distance is: " + score + " meters";
        } else {
            // Whole minutes and seconds come from the integer part once the 100 offset is removed;
            // for example 712.5 gives 612 seconds, so minutes is 10 and seconds is 12, and the
            // text reads 10:12.50.
            long minutes = (  (int)Math.floor(score) - 100) / 60;
            long seconds = (  (int)Math.floor(score) - 100) % 60;
            // Hundredths come from the fractional part: 75.25 * 100 = 7525, and % 100 gives 25, so
            // the text reads 01:15.25. Rounding keeps a stored 112.34 (a float just under it) at 34.
            long cents   = Math.round((score-100.0F)*100.0F)%100;
            StringBuilder builder = new StringBuilder();
            // Each field is zero-padded to two digits, and minutes of 100 or more are printed in
            // full.
            if ( minutes < 10) builder.append('0');
            builder.append(minutes);
            builder.append(':');
            if ( seconds < 10) builder.append('0');
            builder.append(seconds);
            builder.append('.');
            if ( cents < 10) builder.append('0');
            builder.append(cents);
            text = "Whole sprint completed in:\n" + builder;
        }
        return text;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.highscore_activity);

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSharedPreferences = getSharedPreferences(MainMenuActivity.SHARED_PREFERENCES_NAME, MODE_PRIVATE);

        mHighScoreLayout = (LinearLayout)findViewById(R.id.highscore_players);

        // -10000 is returned when a key is absent and matches the sentinel tested in
        // getTextForScore, so a character with no saved score shows the no-highscore message.
        float sprinterHighscore = mSharedPreferences.getFloat(MainMenuActivity.SHARED_PREFERENCE_HIGHSCORE_SPRINTER, -10000.0F);
        float fatGuyHighscore = mSharedPreferences.getFloat(MainMenuActivity.SHARED_PREFERENCE_HIGHSCORE_FATGUY, -10000.0F);

        // Rows reuse the character picker's item layout, with the score text in place of the
        // character description.
        LinearLayout sprinterListElement = (LinearLayout) mInflater.inflate(R.layout.character_list_item, null);
        ((ImageView)sprinterListElement.findViewById(R.id.character_image)).setImageResource(R.drawable.sprinter_avatar);
        ((TextView)sprinterListElement.findViewById(R.id.character_description)).setText(getTextForScore(sprinterHighscore));
        mHighScoreLayout.addView(sprinterListElement);

        LinearLayout fatGuyListElement = (LinearLayout) mInflater.inflate(R.layout.character_list_item, null);
        ((ImageView)fatGuyListElement.findViewById(R.id.character_image)).setImageResource(R.drawable.fatguy_avatar);
        ((TextView)fatGuyListElement.findViewById(R.id.character_description)).setText(getTextForScore(fatGuyHighscore));
        mHighScoreLayout.addView(fatGuyListElement);

        // Load an ad into the AdMob banner view
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private AdView mAdView;

    /** Called before the activity is destroyed */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdView.destroy();
    }
}
