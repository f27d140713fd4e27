/*
 * Entry screen: a list whose clicked position is matched against the MM_ constants of
 * MainMenuListAdapter to start one of the other screens. Both game entries reset the static
 * GameplayActivity.sMusicPosition and go to CharacterSelectionActivity, with the dying flag set
 * true for challenge and false for practice. The class also owns the preferences file name and the
 * high score keys that HighScoreActivity reads. While the activity is paused a loading text
 * replaces the content, and the banner ad loaded in onCreate is destroyed in onDestroy.
 */
package com.pelvito.runningfrenzy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainMenuActivity extends Activity implements OnItemClickListener {
    private RelativeLayout mContentView;
    private TextView mLoadingView;
    private MainMenuListAdapter mMainMenuListAdapter;
    private SharedPreferences mSharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu_activity);

        mMainMenuListAdapter = new MainMenuListAdapter(this);

        mLoadingView = (TextView) findViewById(R.id.loading_view);
        mContentView = (RelativeLayout) findViewById(R.id.content_view);

        ListView listView = (ListView) findViewById(R.id.main_menu_list_view);
        listView.setAdapter(mMainMenuListAdapter);
        listView.setOnItemClickListener(this);

        //get shared preferences
        mSharedPreferences = getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE);


        // Load an ad into the AdMob banner view
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * These are the name of the private preferences file and the float keys for each character's
     * best score. HighScoreActivity looks them up through these constants, so renaming one changes
     * where scores are read.
     */
    public static final String SHARED_PREFERENCES_NAME = "running_frenzy_storage";
    public static final String SHARED_PREFERENCE_HIGHSCORE_SPRINTER = "highscore_sprinter";
    public static final String SHARED_PREFERENCE_HIGHSCORE_FATGUY   = "highscore_fatguy";

    /** Called when returning to the activity */
    @Override
    protected void onResume() {
        super.onResume();

        // This undoes what onPause sets, so the menu content is shown again and the loading text
        // hidden whenever the screen returns to the foreground.
        mLoadingView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
    }

    /** Called when leaving the activity */
    @Override
    protected void onPause() {
        super.onPause();

        // Swapping to the loading view as the screen leaves means that view is what shows until
        // the next onResume.
        mLoadingView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
    }

    /**
     * Leaving this override empty makes the back key do nothing on the main menu.
     */
    @Override
    public void onBackPressed() {
        // disable going back
    }

    @Override
    public void onItemClick(AdapterView<?> aView, View view, int position, long id) {
        Intent intent;
        // A position with no matching constant starts nothing.
        switch (position) {
            case MainMenuListAdapter.MM_CHALLENGE:
                GameplayActivity.sMusicPosition = 0;
                intent = new Intent(this, CharacterSelectionActivity.class);
                intent.putExtra(GameplayActivity.INTENT_KEY_DYING_ENABLED, true);
                startActivity(intent);
                break;
            case MainMenuListAdapter.MM_PRACTICE:
                GameplayActivity.sMusicPosition = 0;
                intent = new Intent(this, CharacterSelectionActivity.class);
                intent.putExtra(GameplayActivity.INTENT_KEY_DYING_ENABLED, false);
                startActivity(intent);
                break;
            case MainMenuListAdapter.MM_HOW_TO_PLAY:
                intent = new Intent(this, HowToPlayActivity.class);
                startActivity(intent);
                break;
            case MainMenuListAdapter.MM_LOCAL_HIGHSCORE:
                intent = new Intent(this, HighScoreActivity.class);
                startActivity(intent);
                break;
            case MainMenuListAdapter.MM_ABOUT:
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
        }
    }
    private AdView mAdView;

    /** Called before the activity is destroyed */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdView.destroy();
    }
}
