/*
 * Second step before a run: shows the chosen game mode and a list of characters, then hands both
 * choices to GameplayActivity. The mode arrives as a boolean extra from the caller and is kept in
 * mDyingEnabled. It is forwarded unchanged, along with the clicked row position as the character
 * index. A banner ad is loaded on creation and released in onDestroy.
 */
package com.pelvito.runningfrenzy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class CharacterSelectionActivity extends Activity implements OnItemClickListener {

    private boolean mDyingEnabled;
    private TextView mGameModeTextView;
    private CharacterListAdapter mCharacterListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras() assumes the starting intent carries extras, as the intents from
        // MainMenuActivity do; a missing key reads as false, which selects practice mode.
        mDyingEnabled = getIntent().getExtras().getBoolean(GameplayActivity.INTENT_KEY_DYING_ENABLED);

        setContentView(R.layout.character_selection_activity);

        mGameModeTextView = (TextView)findViewById(R.id.game_mode);

        if (mDyingEnabled) {
            mGameModeTextView.setText("Challenge mode - reach the finish line as quickly as possible without tripping over!");
        } else {
            mGameModeTextView.setText("Practice mode - just relax and try to master your running skills.");
        }

        mCharacterListAdapter = new CharacterListAdapter(this);

        ListView listView = (ListView) findViewById(R.id.character_list_view);
        listView.setAdapter(mCharacterListAdapter);
        listView.setOnItemClickListener(this);

        // Load an ad into the AdMob banner view
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> aView, View view, int position, long id) {
        // Finishing first keeps this screen off the back stack beneath the game it starts, so the
        // character list is not returned to afterwards.
        finish();
        Intent intent = new Intent(this, GameplayActivity.class);
        intent.putExtra(GameplayActivity.INTENT_KEY_CHARACTER, position);
        intent.putExtra(GameplayActivity.INTENT_KEY_DYING_ENABLED, mDyingEnabled);
        startActivity(intent);
    }
    private AdView mAdView;

    /** Called before the activity is destroyed */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdView.destroy();
    }
}
