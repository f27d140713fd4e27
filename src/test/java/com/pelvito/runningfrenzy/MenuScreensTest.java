/*
 * Robolectric tests for the screens around a race. They cover which activity each main menu row
 * starts and with which extras, the loading view that covers the menu while it is paused, the mode
 * text and race intent of the character selection, and the three texts the high score screen shows
 * for no score, a distance or a finish time. Rows are clicked with a real row view from the
 * adapter, and the activity started next is popped from the shadow.
 */
package com.pelvito.runningfrenzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    private static Intent clickRow(Activity activity, int listViewId, int position) {
        ListView listView = activity.findViewById(listViewId);
        // The row view comes from the adapter, so a listener that reads the clicked view gets one.
        // Both position and id are the row index.
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
        // This pops the activity started by the click, or gives null if the click started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity, int textViewId) {
        return ((TextView) activity.findViewById(textViewId)).getText().toString();
    }

    @Test
    public void mainMenuRowsOpenTheirScreens() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        ListView listView = menu.findViewById(R.id.main_menu_list_view);
        // The list has five rows, the MM_ constants index them, and the test clicks each one once.
        assertEquals(5, listView.getAdapter().getCount());
        TextView row = listView.getAdapter().getView(MainMenuListAdapter.MM_LOCAL_HIGHSCORE, null, listView)
                .findViewById(R.id.menu_item_text_view);
        assertEquals("Local highscore", row.getText().toString());
        assertTrue(menu.findViewById(R.id.adView) instanceof AdView);

        // The main menu resets this static when it launches a challenge, so a value set beforehand
        // must read 0 after the click.
        GameplayActivity.sMusicPosition = 1234;
        Intent challenge = clickRow(menu, R.id.main_menu_list_view, MainMenuListAdapter.MM_CHALLENGE);
        assertEquals(CharacterSelectionActivity.class.getName(), challenge.getComponent().getClassName());
        assertTrue(challenge.getBooleanExtra(GameplayActivity.INTENT_KEY_DYING_ENABLED, false));
        assertEquals(0, GameplayActivity.sMusicPosition);

        Intent practice = clickRow(menu, R.id.main_menu_list_view, MainMenuListAdapter.MM_PRACTICE);
        assertEquals(CharacterSelectionActivity.class.getName(), practice.getComponent().getClassName());
        // The practice row sends dying as false, so the default of true here would reveal a
        // missing extra.
        assertFalse(practice.getBooleanExtra(GameplayActivity.INTENT_KEY_DYING_ENABLED, true));

        Intent highScore = clickRow(menu, R.id.main_menu_list_view, MainMenuListAdapter.MM_LOCAL_HIGHSCORE);
        assertEquals(HighScoreActivity.class.getName(), highScore.getComponent().getClassName());

        Intent howToPlay = clickRow(menu, R.id.main_menu_list_view, MainMenuListAdapter.MM_HOW_TO_PLAY);
        // The started intent is fed into a real build of the screen, so the test checks both the
        // target class and the text it shows.
        HowToPlayActivity howToPlayScreen = Robolectric.buildActivity(HowToPlayActivity.class, howToPlay).setup().get();
        assertEquals(howToPlayScreen.getString(R.string.how_to_play), text(howToPlayScreen, R.id.how_to_play_text_view));

        Intent about = clickRow(menu, R.id.main_menu_list_view, MainMenuListAdapter.MM_ABOUT);
        AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals(aboutScreen.getString(R.string.about), text(aboutScreen, R.id.about_text_view));
    }

    @Test
    public void loadingViewCoversTheMenuWhilePausedAndBackStays() {
        ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
        MainMenuActivity menu = controller.get();
        View loading = menu.findViewById(R.id.loading_view);
        View content = menu.findViewById(R.id.content_view);
        // After setup the loading view is hidden. Pausing shows it over the content, and resuming
        // reverses that.
        assertEquals(View.GONE, loading.getVisibility());

        controller.pause();
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, content.getVisibility());

        controller.resume();
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());

        menu.onBackPressed();
        // Pressing Back does not finish the main menu.
        assertFalse(menu.isFinishing());
    }

    @Test
    public void characterSelectionTellsTheModeAndStartsTheRace() {
        Intent practice = new Intent().putExtra(GameplayActivity.INTENT_KEY_DYING_ENABLED, false);
        CharacterSelectionActivity practiceScreen =
                Robolectric.buildActivity(CharacterSelectionActivity.class, practice).setup().get();
        // The mode line depends only on the dying extra: false reads "Practice mode" and true
        // reads "Challenge mode".
        assertTrue(text(practiceScreen, R.id.game_mode).startsWith("Practice mode"));

        Intent challenge = new Intent().putExtra(GameplayActivity.INTENT_KEY_DYING_ENABLED, true);
        CharacterSelectionActivity selection =
                Robolectric.buildActivity(CharacterSelectionActivity.class, challenge).setup().get();
        assertTrue(text(selection, R.id.game_mode).startsWith("Challenge mode"));
        ListView listView = selection.findViewById(R.id.character_list_view);
        assertEquals(2, listView.getAdapter().getCount());
        // The row at position CHARACTER_FAT_GUY is the fat guy, so the character constants must
        // stay equal to the list order.
        View fatGuyRow = listView.getAdapter().getView(GameplayActivity.CHARACTER_FAT_GUY, null, listView);
        assertEquals("Some fat guy", ((TextView) fatGuyRow.findViewById(R.id.character_description)).getText().toString());
        assertEquals(R.drawable.fatguy_avatar,
                shadowOf(((ImageView) fatGuyRow.findViewById(R.id.character_image)).getDrawable()).getCreatedFromResId());

        Intent race = clickRow(selection, R.id.character_list_view, GameplayActivity.CHARACTER_FAT_GUY);
        assertEquals(GameplayActivity.class.getName(), race.getComponent().getClassName());
        assertEquals(GameplayActivity.CHARACTER_FAT_GUY, race.getIntExtra(GameplayActivity.INTENT_KEY_CHARACTER, -1));
        assertTrue(race.getBooleanExtra(GameplayActivity.INTENT_KEY_DYING_ENABLED, false));
        // The selection screen finishes itself after starting the race, so Back from the race does
        // not return to it.
        assertTrue(selection.isFinishing());
    }

    private static String highScoreText(int row) {
        // A new screen is built on each call, so it reads the scores as they are at that moment.
        // The row index is the character constant, used as a child index of highscore_players.
        HighScoreActivity screen = Robolectric.buildActivity(HighScoreActivity.class).setup().get();
        LinearLayout players = screen.findViewById(R.id.highscore_players);
        return ((TextView) players.getChildAt(row).findViewById(R.id.character_description)).getText().toString();
    }

    private static void storeScore(String key, float score) {
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(MainMenuActivity.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().putFloat(key, score).commit();
    }

    @Test
    public void highScoresReadNoneADistanceOrAFinishTime() {
        assertTrue(highScoreText(GameplayActivity.CHARACTER_SPRINTER).startsWith("There is no highscore saved yet"));

        storeScore(MainMenuActivity.SHARED_PREFERENCE_HIGHSCORE_FATGUY, 42.5f);
        assertTrue(highScoreText(GameplayActivity.CHARACTER_FAT_GUY).endsWith("Your best distance is: 42.5 meters"));

        storeScore(MainMenuActivity.SHARED_PREFERENCE_HIGHSCORE_SPRINTER, 175.25f);
        // 175.25 is above 100, so it is read as a finish: 175.25 - 100 = 75.25 s, shown as
        // 01:15.25 without the word "meters".
        assertEquals("Whole sprint completed in:\n01:15.25", highScoreText(GameplayActivity.CHARACTER_SPRINTER));

        // 112.34 is stored as a float just below it: the screen still shows the time the race showed.
        storeScore(MainMenuActivity.SHARED_PREFERENCE_HIGHSCORE_SPRINTER, 100 + 12.34f);
        assertEquals("Whole sprint completed in:\n00:12.34", highScoreText(GameplayActivity.CHARACTER_SPRINTER));
    }
}
