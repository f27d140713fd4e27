/*
 * Robolectric tests that play whole races. Each test starts GameplayActivity from the intent that
 * a CharacterSelectionActivity row click sends, then drives it with accelerometer events, touches
 * on the render view or direct moves of the runner's vertices. It advances the main looper until
 * an AlertDialog appears, then checks the dialog's title and text, the score saved in the
 * preferences that MainMenuActivity names, and the activity the dialog's buttons start. Private
 * activity fields are read by reflection, so renaming them breaks these tests. As the asserts
 * show, a distance is saved as it is and a finish is saved as 100 plus its seconds.
 */
package com.pelvito.runningfrenzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.pelvito.runningfrenzy.structure.RunnerMusclesState;
import com.pelvito.runningfrenzy.structure.RunnerStructure;
import com.pelvito.runningfrenzy.structure.RunnerVertex;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.andengine.audio.music.Music;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.pelvito.runningfrenzy")
public class GameplayActivityTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final SensorManager mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
    /**
     * The same preferences file the game writes. Robolectric gives each test a fresh application,
     * so this file starts empty in every test, which the practice test relies on.
     */
    private final SharedPreferences mScores =
            mContext.getSharedPreferences(MainMenuActivity.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);

    /** Starts the race with the intent that CharacterSelectionActivity sends for a tapped row. */
    private ActivityController<GameplayActivity> startRace(int character, boolean dyingEnabled) {
        // The mode goes to the selection screen only; the race intent gets it from the row click,
        // so the test also covers how the selection forwards it.
        Intent mode = new Intent().putExtra(GameplayActivity.INTENT_KEY_DYING_ENABLED, dyingEnabled);
        CharacterSelectionActivity selection =
                Robolectric.buildActivity(CharacterSelectionActivity.class, mode).setup().get();
        ListView listView = selection.findViewById(R.id.character_list_view);
        // No row view is passed, and both position and id are the character constant, so
        // CHARACTER_SPRINTER and CHARACTER_FAT_GUY also serve as row positions.
        listView.performItemClick(null, character, character);
        Intent race = shadowOf(selection).getNextStartedActivity();
        // setup() runs the activity through create, start and resume, so the race is already
        // running when this returns.
        return Robolectric.buildActivity(GameplayActivity.class, race).setup();
    }

    private void tiltForward() {
        // This finds a sensor only if the test called addSensor before startRace, as both tilt
        // tests do; otherwise the activity has no accelerometer to listen to. The event carries x
        // 5, y 0 and z 8.
        Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(mSensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {5f, 0f, 8f}).build());
    }

    private static View renderView(GameplayActivity race) {
        // The first child of the content frame is used as the render view. touch() scales by this
        // view's size, and the Engine stub's touch listener divides by that size again.
        return ((ViewGroup) race.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Touches the render view at fractions of its size, one pointer for each pair given. */
    private static void touch(GameplayActivity race, float... fractions) {
        View view = renderView(race);
        // The values are read as x,y pairs, so integer division drops an odd trailing value. For
        // example, four values give two pointers.
        int pointers = fractions.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = fractions[2 * i] * view.getWidth();
            // The Engine stub maps the fraction back onto the camera: with a camera 720 high
            // starting at y 0, as the band test assumes, 400f/720f arrives as scene y 400.
            coords[i].y = fractions[2 * i + 1] * view.getHeight();
        }
        long now = SystemClock.uptimeMillis();
        // All pointers are sent in one ACTION_DOWN. The Engine stub only reads pointers past the
        // first when the touch options ask for multitouch.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pointers,
                properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Runs the race in half-second slices until a dialog shows, for at most the given seconds. */
    private static AlertDialog runFor(int seconds) {
        // The loop runs at most seconds*2 slices of 500 ms and stops at the first slice that
        // leaves a dialog; for example, runFor(10) idles at most 20 times. idleFor moves the
        // looper clock, which runs the Engine stub's 16 ms ticks.
        for (int i = 0; i < seconds * 2 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // This returns null when no dialog appeared in time. Because the latest dialog is global
        // to the test, one shown earlier in the same test would also be returned.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(GameplayActivity race, String name) throws Exception {
        // getDeclaredField only sees fields declared on GameplayActivity itself and throws
        // NoSuchFieldException for a wrong name. A wrong T shows up as a ClassCastException where
        // the caller assigns the result.
        Field field = GameplayActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(race);
    }

    private static float distanceIn(AlertDialog dialog) {
        // The regex pulls the distance out of the dialog message: "completed is 42.5 meters" gives
        // 42.5, and the optional minus allows a negative distance. The assertTrue fails the test
        // when the phrase is missing.
        Matcher matcher = Pattern.compile("completed is (-?[0-9.]+) meters")
                .matcher(shadowOf(dialog).getMessage());
        assertTrue(matcher.find());
        return Float.parseFloat(matcher.group(1));
    }

    @Test
    public void challengeFallShowsOuchStoresTheDistanceAndYesRunsAgain() {
        shadowOf(mSensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        GameplayActivity race = startRace(GameplayActivity.CHARACTER_SPRINTER, true).get();
        tiltForward();

        AlertDialog dialog = runFor(10);
        assertNotNull(dialog);
        assertEquals("Ouch!", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getView() instanceof AdView);
        // With an empty store, the fall's distance is saved, and the delta of 0 requires the
        // message to print that float so it parses back exactly.
        assertEquals(distanceIn(dialog), mScores.getFloat(MainMenuActivity.SHARED_PREFERENCE_HIGHSCORE_SPRINTER, -1), 0f);
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).getMilliseconds() > 0);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's work is posted to the looper, so idle() runs it before finishing and the
        // next intent are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(race.isFinishing());
        Intent again = shadowOf(race).getNextStartedActivity();
        assertEquals(GameplayActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(GameplayActivity.CHARACTER_SPRINTER, again.getIntExtra(GameplayActivity.INTENT_KEY_CHARACTER, -1));
        assertTrue(again.getBooleanExtra(GameplayActivity.INTENT_KEY_DYING_ENABLED, false));
    }

    @Test
    public void fatGuyFallByTouchKeepsABetterDistanceAndNoLeaves() throws Exception {
        // A stored 50 m that the fall must not reach lets the test show that a shorter distance
        // never replaces a longer one.
        mScores.edit().putFloat(MainMenuActivity.SHARED_PREFERENCE_HIGHSCORE_FATGUY, 50f).commit();
        ActivityController<GameplayActivity> controller = startRace(GameplayActivity.CHARACTER_FAT_GUY, true);
        GameplayActivity race = controller.get();

        Music music = field(race, "mFatguyBackground");
        assertTrue(music.isPlaying());
        // With the Music stub, isPlaying only reflects play, pause and resume calls, so these
        // lines check that the activity lifecycle pauses and resumes the background music.
        controller.pause();
        assertFalse(music.isPlaying());
        controller.resume();
        assertTrue(music.isPlaying());

        // Top of the left half: heels and fists swing as far as they go.
        touch(race, 0.1f, 0.05f);
        AlertDialog dialog = runFor(10);
        assertNotNull(dialog);
        assertTrue(distanceIn(dialog) < 50f);
        assertEquals(50f, mScores.getFloat(MainMenuActivity.SHARED_PREFERENCE_HIGHSCORE_FATGUY, -1), 0f);

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(race.isFinishing());
        // The No button finishes the race without starting another activity.
        assertNull(shadowOf(race).getNextStartedActivity());
    }

    @Test
    public void practiceFallAndFinishLineEndNothing() throws Exception {
        shadowOf(mSensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        GameplayActivity race = startRace(GameplayActivity.CHARACTER_SPRINTER, false).get();
        tiltForward();
        // In practice mode the same tilt produces no dialog within 10 s.
        assertNull(runFor(10));

        RunnerStructure runner = field(race, "mRunnerStructure");
        for (RunnerVertex vertex : runner.runnerVertices) {
            // Every vertex moves 40400 scene units to the right. The success test shows this
            // triggers the finish line within one second.
            vertex.x += 101 * 400;
        }
        assertNull(runFor(1));
        // Practice mode saves nothing, either after a fall or after the finish.
        assertFalse(mScores.contains(MainMenuActivity.SHARED_PREFERENCE_HIGHSCORE_SPRINTER));
    }

    @Test
    public void reachingTheFinishLineShowsSuccessWithTheTime() throws Exception {
        GameplayActivity race = startRace(GameplayActivity.CHARACTER_SPRINTER, true).get();
        // No accelerometer is added, so nothing tilts the runner and at least two seconds pass
        // before the finish is forced.
        runFor(2);
        RunnerStructure runner = field(race, "mRunnerStructure");
        for (RunnerVertex vertex : runner.runnerVertices) {
            vertex.x += 101 * 400;
        }

        AlertDialog dialog = runFor(1);
        assertNotNull(dialog);
        assertEquals("Success", shadowOf(dialog).getTitle().toString());
        // The minutes must read 00, so this pattern matches only finishes under one minute. The
        // captured seconds must be at least the two seconds already run.
        Matcher time = Pattern.compile("running for 00:(\\d\\d\\.\\d\\d)\\.").matcher(shadowOf(dialog).getMessage());
        assertTrue(time.find());
        float seconds = Float.parseFloat(time.group(1));
        assertTrue(seconds >= 2);
        // A finish is saved as 100 plus the shown seconds. For example, 00:02.50 gives 102.5.
        assertEquals(100 + seconds, mScores.getFloat(MainMenuActivity.SHARED_PREFERENCE_HIGHSCORE_SPRINTER, -1), 0.001f);
    }

    /** Finishes a fresh race in the given seconds over the stored score, and returns the new store. */
    private float finishOver(float stored, float seconds) {
        String key = MainMenuActivity.SHARED_PREFERENCE_HIGHSCORE_SPRINTER;
        mScores.edit().putFloat(key, stored).commit();
        // This calls displayFinishedDialog directly on a new race with the given seconds, without
        // running the race.
        startRace(GameplayActivity.CHARACTER_SPRINTER, true).get().displayFinishedDialog(seconds);
        return mScores.getFloat(key, -1);
    }

    @Test
    public void finishedDialogStoresOnlyAFasterFinishButAlwaysBeatsADistance() {
        // 75.049 s shows as 01:15.04, not 01:15.05, so the hundredths are cut off rather than
        // rounded. The saved value is 100 + 75.04 = 175.04, which beats the stored distance of 90.
        assertEquals(175.04f, finishOver(90f, 75.049f), 0.001f);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains("You have been running for 01:15.04."));
        // 80 s would give 180, which is higher and therefore slower than 175.04, so the old time
        // stays.
        assertEquals(175.04f, finishOver(175.04f, 80f), 0.001f);
        // 70.5 s gives 170.5, which is lower than 175.04 and therefore faster, so it replaces the
        // old time.
        assertEquals(170.5f, finishOver(175.04f, 70.5f), 0.001f);
        // 3260 steps: the float 16.3 sits just under 16.30, which the race clock shows.
        assertEquals(116.3f, finishOver(-10000f, 3260 / 200f), 0.001f);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains("You have been running for 00:16.30."));
    }

    @Test
    public void touchHeightInTheBandSetsTheJointTargetsOfEachHalf() throws Exception {
        GameplayActivity race = startRace(GameplayActivity.CHARACTER_SPRINTER, true).get();
        runFor(1);
        // The asserts read this one object after each touch, so they pass only while the activity
        // updates it in place instead of replacing it.
        RunnerMusclesState muscles = ((RunnerStructure) field(race, "mRunnerStructure")).musclesState;

        // Right half at scene y 400, the band's middle; left half above the band, at y 100.
        touch(race, 0.9f, 400f / 720f, 0.1f, 100f / 720f);
        // A tolerance of 0.01 rad is about 0.57 degrees.
        float delta = 0.01f;
        assertEquals(Math.toRadians(195), muscles.kneeNeckAngleLeftDestination, delta);
        assertEquals(Math.toRadians(165), muscles.kneeNeckAngleRightDestination, delta);
        assertEquals(0, muscles.elbowPelvisAngleLeftDestination, delta);
        assertEquals(Math.toRadians(50), muscles.heelPelvisAngleLeftDestination, delta);
        assertEquals(Math.toRadians(170), muscles.heelPelvisAngleRightDestination, delta);
        assertEquals(Math.toRadians(90), muscles.fistNeckAngleLeftDestination, delta);
        assertEquals(Math.toRadians(60), muscles.fistNeckAngleRightDestination, delta);

        // Left half below the band.
        touch(race, 0.1f, 0.99f);
        assertEquals(Math.toRadians(170), muscles.heelPelvisAngleLeftDestination, delta);
        assertEquals(Math.toRadians(50), muscles.heelPelvisAngleRightDestination, delta);
    }
}
