/*
 * Runs one race of a physics-driven runner on AndEngine, from loading the assets of the chosen
 * character to showing the result. onCreateEngineOptions, onCreateResources and onCreateScene run
 * in that order: the character and dying flag from the intent pick the texture atlas, regions,
 * music, sounds and runner structure, and the scene then builds the sprites and starts a
 * PhysicsEngine. A scene update handler runs fixed physics steps at 200 per second of wall time,
 * applies tilt, centres the camera on the neck and calls moveSprites. That method lays the body
 * sprites over the joint vertices, refreshes the distance and clock, and opens the retry or
 * finished dialog. Touches set target joint angles in musclesState, and the dialogs store high
 * scores in SharedPreferences and restart the activity with the same extras.
 */
package com.pelvito.runningfrenzy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.pelvito.runningfrenzy.physicsengine.PhysicsEngine;
import com.pelvito.runningfrenzy.structure.FatGuyStructure;
import com.pelvito.runningfrenzy.structure.RunnerStructure;
import com.pelvito.runningfrenzy.structure.SprinterStructure;
import com.pelvito.runningfrenzy.utils.VectorUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.sensor.acceleration.AccelerationData;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.bitmap.BitmapTexture;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.adt.io.in.IInputStreamOpener;
import org.andengine.util.color.Color;

@SuppressWarnings("deprecation")
public class GameplayActivity extends SimpleBaseGameActivity implements
		IOnSceneTouchListener, IAccelerationListener {

	/**
	 * Scene size in world units. The width sets the distance origin (half of it, 576, is the start
	 * line) and the height is the range that touch positions are mapped onto.
	 */
	private static final int CAMERA_WIDTH = 1152;
	private static final int CAMERA_HEIGHT = 720;

	/**
	 * Scale between world units and meters, so the 100 m finish sits 40000 units past the start
	 * line at x 576, that is at x 40576.
	 */
	private static final float PIXELS_PER_METER = 400.0f; 
	
	/**
	 * Character ids carried in INTENT_KEY_CHARACTER. They pick the atlas, the regions, the
	 * rotation centres, the sounds and the RunnerStructure subclass.
	 */
	public static final int CHARACTER_SPRINTER = 0;
	public static final int CHARACTER_FAT_GUY = 1;
	
	public static final int CHARACTER_COUNT = 2;
	
	/**
	 * Extra keys read in onCreateResources and written again when a dialog restarts the activity,
	 * so a retry keeps both choices.
	 */
	public static final String INTENT_KEY_CHARACTER = "intent_key_character";
	public static final String INTENT_KEY_DYING_ENABLED = "intent_key_dying_enabled";

	/**
	 * Static, so it outlives the finished activity. The Yes buttons store the music playback
	 * position in milliseconds here, and onCreateScene seeks to it, so the track carries on across
	 * retries instead of starting over.
	 */
	public static int sMusicPosition = 0;

	// ===========================================================
	// Fields
	// ===========================================================
	
	// ads google
	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	/**
	 * Banner built on the UI thread by loadAd, shown as the custom view of both dialogs and
	 * destroyed in onDestroy.
	 */
	private AdView mAdView;
	
	/**
	 * Overwritten from the intent in onCreateResources. A missing extra reads as 0 from the
	 * Bundle, which is CHARACTER_SPRINTER.
	 */
	private int mCharacterChoosen = CHARACTER_FAT_GUY;

	private Camera mCamera;
	private Scene mScene;
	private Font mFont;
	private TextureManager mTextureManager;
	private VertexBufferObjectManager mVertexBufferObjectManager;
	private ITexture mMainTexture;
	/**
	 * May be null. onTouchedFloor checks it before vibrating.
	 */
	private Vibrator mVibrator;

	/**
	 * Cut from mMainTexture by loadSprinterTextureRegions or loadFatGuyTextureRegions. Both
	 * loaders fill the same fields, so the sprite and scene code does not branch on the character
	 * for them.
	 */
	private ITextureRegion mBackgroundTextureRegion;
	private ITextureRegion mRightThighTextureRegion;
	private ITextureRegion mLeftThighTextureRegion;
	private ITextureRegion mRightCalfTextureRegion;
	private ITextureRegion mLeftCalfTextureRegion;
	private ITextureRegion mRightUpperArmTextureRegion;
	private ITextureRegion mRightForeArmTextureRegion;
	private ITextureRegion mLeftUpperArmTextureRegion;
	private ITextureRegion mLeftForeArmTextureRegion;
	private ITextureRegion mTorsoTextureRegion;
	private ITextureRegion mHeadTextureRegion;
	private ITextureRegion mLeftShoeTextureRegion;
	private ITextureRegion mRightShoeTextureRegion;
	private ITextureRegion mArrowTextureRegion;
	private ITextureRegion mHitTextureRegion;

	/**
	 * Five background tiles that fixBackground moves along with the camera.
	 */
	private Sprite[] mBackground;
	private Sprite mRightThighSprite;
	private Sprite mLeftThighSprite;
	private Sprite mRightCalfSprite;
	private Sprite mLeftCalfSprite;
	private Sprite mRightUpperArmSprite;
	private Sprite mRightForeArmSprite;
	private Sprite mLeftUpperArmSprite;
	private Sprite mLeftForeArmSprite;
	private Sprite mTorsoSprite;
	private Sprite mHeadSprite;
	private Sprite mLeftShoeSprite;
	private Sprite mRightShoeSprite;
	/**
	 * Half-transparent arrows at both screen edges marking the top and bottom of the vertical
	 * control band used by onSceneTouchEvent.
	 */
	private Sprite mLeftTopArrow;
	private Sprite mLeftBottomArrow;
	private Sprite mRightTopArrow;
	private Sprite mRightBottomArrow;
	/**
	 * Impact marker. It is moved below the 720-high view (y 1000) while hidden.
	 */
	private Sprite mHitSprite;

	/**
	 * Reused every frame. Each is cleared with setLength(0) and refilled before being passed to
	 * its Text.
	 */
	private Text mDistanceValueText;
	private Text mTimeValueText;
	private StringBuilder mDistanceString;
	private StringBuilder mTimeString;

	/**
	 * Only the set for the chosen character is loaded. The other set stays null, so every use
	 * branches on mCharacterChoosen first.
	 */
	private Music mSprinterBackground;
	private Music mFatguyBackground;
	private Sound mSprinterStep1;
	private Sound mSprinterStep2;
	private Sound mSprinterFall;
	private Sound mFatGuyFall;
	private Sound mFatGuyStep;

	private RunnerStructure mRunnerStructure;
	private PhysicsEngine mPhysicsEngine;

	// ===========================================================
	// Physics variables
	// ===========================================================

	private long mProcessTimeStart;
	/**
	 * Wall-clock sample taken each update. Together with mProcessTimeStart, which onResumeGame
	 * sets, it gives the number of physics steps that are due.
	 */
	private long mProcessTimeStop;
	/**
	 * Steps since the scene started, never reset. At 5 ms per step it drives the race clock and
	 * the finish time.
	 */
	private long mProcessStepsCountTotal = 0;
	/**
	 * Steps run since the last resume, reset in onResumeGame. It is compared with the steps due
	 * for the elapsed time since that resume.
	 */
	private long mProcessStepsCount = 0;
	/**
	 * Touch Y band (200 to 600) that maps onto the full 0 to CAMERA_HEIGHT control range. Touches
	 * above or below it clamp to the ends.
	 */
	private int mControlRangeStart = 200;
	private int mControlRangeEnd = 600;
	
	/**
	 * Countdown in physics steps. -1 means no death has been seen yet, moveSprites sets it to 100
	 * on death (0.5 s at 200 steps per second), the update loop decrements it, and 0 opens the
	 * retry dialog.
	 */
	private long mShowHitSpriteFor = -1;
	
	/**
	 * Each flag is set before its dialog is posted, so each dialog opens at most once and the
	 * other one is blocked. While either is set, tilt control stops.
	 */
	private boolean mRetryDialogDisplayed = false;
	private boolean mFinishedDialogDisplayed = false;
	
	/**
	 * Distance frozen at the moment of death and shown in the retry dialog, so any movement after
	 * the fall does not count.
	 */
	private float metersRun = 0f;
	
	/**
	 * Passed to PhysicsEngine. It also gates the start and finish lines, the distance and time
	 * texts, and the finished dialog.
	 */
	private boolean mDyingEnabled = false;
	
	/**
	 * Randomises the playback rate of the fall sounds.
	 */
	private Random mRandom = new Random();
	
	// sensors
	boolean mAccelerometerEnabled;
	/**
	 * Latest accelerometer X, written by onAccelerationChanged and read by the physics loop.
	 */
	float accelX;
	
	private SharedPreferences mSharedPreferences; 
	
	/**
	 * Preference key for this character's best result. The retry dialog stores a distance under it
	 * and the finished dialog stores 100 plus the time.
	 */
	private String mSharedPreferenceForHighScore;
	
	/**
	 * Called from onCreateResources through runOnUiThread. It builds a standard banner and starts
	 * loading one ad request into it.
	 */
	private void loadAd(){
		this.mAdView = new AdView(this);
	    this.mAdView.setAdSize(AdSize.BANNER);
	    this.mAdView.setAdUnitId(AD_UNIT_ID);

	    AdRequest adRequest = new AdRequest.Builder().build();

	    this.mAdView.loadAd(adRequest);
	}
	
	/**
	 * Each region is x, y, width and height in pixels of the sprinter atlas. The 300 by 720
	 * background region matches the 300-unit tile step of fixBackground and the camera height.
	 */
	private void loadSprinterTextureRegions(){
		this.mBackgroundTextureRegion = TextureRegionFactory.extractFromTexture(mMainTexture, 0,
				304, 300, 720);
		this.mRightThighTextureRegion = TextureRegionFactory.extractFromTexture(mMainTexture, 302,
				710, 118, 313);
		this.mLeftThighTextureRegion = TextureRegionFactory.extractFromTexture(mMainTexture, 322,
				1, 108, 249);
		this.mRightCalfTextureRegion = TextureRegionFactory.extractFromTexture(mMainTexture, 76, 1,
				83, 293);
		this.mLeftCalfTextureRegion = TextureRegionFactory.extractFromTexture(mMainTexture, 0, 1,
				75, 292);
		this.mRightUpperArmTextureRegion = TextureRegionFactory.extractFromTexture(mMainTexture,
				160, 1, 81, 206);
		this.mRightForeArmTextureRegion = TextureRegionFactory.extractFromTexture(mMainTexture,
				440, 789, 68, 233);
		this.mLeftUpperArmTextureRegion = TextureRegionFactory.extractFromTexture(mMainTexture,
				242, 1, 79, 188);
		this.mLeftForeArmTextureRegion = TextureRegionFactory.extractFromTexture(mMainTexture,
				443, 541, 63, 247);
		this.mTorsoTextureRegion = TextureRegionFactory.extractFromTexture(mMainTexture, 301, 441,
				131, 268);
		this.mHeadTextureRegion = TextureRegionFactory.extractFromTexture(mMainTexture, 319, 273,
				124, 152);
		this.mLeftShoeTextureRegion = TextureRegionFactory.extractFromTexture(mMainTexture, 160,
				233, 150, 70);
		this.mRightShoeTextureRegion = TextureRegionFactory.extractFromTexture(mMainTexture, 438,
				6, 72, 151);
		this.mArrowTextureRegion = TextureRegionFactory.extractFromTexture(mMainTexture, 438, 164,
				51, 101);
		this.mHitTextureRegion = TextureRegionFactory.extractFromTexture(mMainTexture, 445,
				316, 66, 67);
	}
	
	/**
	 * Same layout for the fat guy atlas. The left and right thigh, and the left and right calf,
	 * use identical rectangles, so both legs share one image.
	 */
	private void loadFatGuyTextureRegions(){
		this.mBackgroundTextureRegion = TextureRegionFactory.extractFromTexture(mMainTexture, 0,
				304, 300, 720);
		this.mRightThighTextureRegion = TextureRegionFactory.extractFromTexture(mMainTexture, 301,
				774, 125, 249);
		this.mLeftThighTextureRegion = TextureRegionFactory.extractFromTexture(mMainTexture, 301,
				774, 125, 249);
		this.mRightCalfTextureRegion = TextureRegionFactory.extractFromTexture(mMainTexture, 319, 1,
				96, 254);
		this.mLeftCalfTextureRegion = TextureRegionFactory.extractFromTexture(mMainTexture, 319, 1,
				96, 254);
		this.mRightUpperArmTextureRegion = TextureRegionFactory.extractFromTexture(mMainTexture,
				378, 587, 92, 186);
		this.mRightForeArmTextureRegion = TextureRegionFactory.extractFromTexture(mMainTexture,
				428, 808, 76, 215);
		this.mLeftUpperArmTextureRegion = TextureRegionFactory.extractFromTexture(mMainTexture,
				416, 1, 92, 186);
		this.mLeftForeArmTextureRegion = TextureRegionFactory.extractFromTexture(mMainTexture,
				301, 537, 76, 236);
		this.mTorsoTextureRegion = TextureRegionFactory.extractFromTexture(mMainTexture, 1, 43, 317,
				260);
		this.mHeadTextureRegion = TextureRegionFactory.extractFromTexture(mMainTexture, 378, 415,
				126, 171);
		this.mLeftShoeTextureRegion = TextureRegionFactory.extractFromTexture(mMainTexture, 301,
				329, 142, 64);
		this.mRightShoeTextureRegion = TextureRegionFactory.extractFromTexture(mMainTexture, 301,
				394, 64, 142);
		this.mArrowTextureRegion = TextureRegionFactory.extractFromTexture(mMainTexture, 440, 189,
				51, 101);
		this.mHitTextureRegion = TextureRegionFactory.extractFromTexture(mMainTexture, 445,
				316, 66, 67);
	}
	
	/*
	 * Use for sprinter character
	 */
	private void setSprinterRotationCenters(){
		// Rotation centres are in sprite-local pixels. moveSprites subtracts them from the joint
		// vertex, so this point lands on the joint and the limb turns around it. They must be set
		// after the sprites exist and before the first moveSprites call.
		this.mRightThighSprite.setRotationCenter(61, 63);
		this.mLeftThighSprite.setRotationCenter(55, -2);
		this.mRightCalfSprite.setRotationCenter(42, 32);
		this.mLeftCalfSprite.setRotationCenter(36, 27);
		this.mRightUpperArmSprite.setRotationCenter(39, 27);
		this.mRightForeArmSprite.setRotationCenter(31, 27);
		this.mLeftUpperArmSprite.setRotationCenter(44, 5);
		this.mLeftForeArmSprite.setRotationCenter(33, 26);
		this.mTorsoSprite.setRotationCenter(61, 37);
		this.mHeadSprite.setRotationCenter(61, 143);
		this.mLeftShoeSprite.setRotationCenter(36, 26);
		this.mRightShoeSprite.setRotationCenter(41, 45);
	}
	
	/**
	 * Fat guy pivots. The paired limbs use identical centres because they also share texture
	 * regions.
	 */
	private void setFatGuyRotationCenters(){
		this.mRightThighSprite.setRotationCenter(58, 8);
		this.mLeftThighSprite.setRotationCenter(58, 8);
		this.mRightCalfSprite.setRotationCenter(51, 44);
		this.mLeftCalfSprite.setRotationCenter(51, 44);
		this.mRightUpperArmSprite.setRotationCenter(50, 23);
		this.mRightForeArmSprite.setRotationCenter(40, 27);
		this.mLeftUpperArmSprite.setRotationCenter(50, 23);
		this.mLeftForeArmSprite.setRotationCenter(40, 27);
		this.mTorsoSprite.setRotationCenter(15, 174);
		this.mHeadSprite.setRotationCenter(60, 159);
		this.mLeftShoeSprite.setRotationCenter(31, 23);
		this.mRightShoeSprite.setRotationCenter(40, 31);
	}

	@Override
	public void onCreateResources() {
		// Read first because the atlas opener, the region loader, the preference key and the audio
		// all branch on these values.
		this.mCharacterChoosen = this.getIntent().getExtras().getInt(INTENT_KEY_CHARACTER);
		this.mDyingEnabled = this.getIntent().getExtras().getBoolean(INTENT_KEY_DYING_ENABLED);
		this.mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		// Ids other than the two characters leave the key null.
		switch (this.mCharacterChoosen) {
		case CHARACTER_SPRINTER:
			this.mSharedPreferenceForHighScore = MainMenuActivity.SHARED_PREFERENCE_HIGHSCORE_SPRINTER;
			break;
		case CHARACTER_FAT_GUY:
			this.mSharedPreferenceForHighScore = MainMenuActivity.SHARED_PREFERENCE_HIGHSCORE_FATGUY;
			break;
		default:
			break;
		}
		
		this.mSharedPreferences = getSharedPreferences(MainMenuActivity.SHARED_PREFERENCES_NAME,Context.MODE_PRIVATE);
		
		// The ad view is created on the UI thread rather than on the thread running this callback.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadAd();
			}
		});
		
		// A capacity of 16 covers strings such as "12.3 m" and "01:15.42" without regrowing.
		this.mDistanceString = new StringBuilder(16);
		this.mTimeString = new StringBuilder(16);

		this.mVertexBufferObjectManager = this.getVertexBufferObjectManager();
		this.mTextureManager = this.getTextureManager();

		// Initialise font
		this.mFont =
				FontFactory.create(this.getFontManager(), this.mTextureManager, 256, 256,
						Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 64, Color.WHITE_ABGR_PACKED_INT);

		this.mFont.load();

		try {
			// The opener picks the atlas asset by character: the fat guy id loads the fat guy file
			// and any other id loads the sprinter file. RGBA_4444 stores 16 bits per pixel.
			this.mMainTexture = new BitmapTexture(this.mTextureManager,
					new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {
							InputStream is = null;
							switch (mCharacterChoosen) {
							case CHARACTER_FAT_GUY:
								is = GameplayActivity.this.getAssets().open("gfx/runner_texture_fatguy.png");
								break;
							default:
								is = GameplayActivity.this.getAssets().open("gfx/runner_texture_sprinter.png");
								break;
							}
							
							return is;
						}
					}, BitmapTextureFormat.RGBA_4444, TextureOptions.DEFAULT, null);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// The atlas must be loaded before regions are cut from it and before sprites draw it.
		this.mMainTexture.load();
		
		switch (this.mCharacterChoosen) {
		case CHARACTER_SPRINTER:
			loadSprinterTextureRegions();
			break;
		case CHARACTER_FAT_GUY:
			loadFatGuyTextureRegions();
			break;
		default:
			break;
		}

		// regular music
		MusicFactory.setAssetBasePath("mfx/");
		try {
			if (mCharacterChoosen == CHARACTER_SPRINTER){
				// Sprinter track loops at volume 0.4. The fat guy track below loops at 0.7.
				this.mSprinterBackground = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this, "drifted.mp3");
				this.mSprinterBackground.setLooping(true);
				this.mSprinterBackground.setVolume(0.4f);
			}
			else{
				this.mFatguyBackground = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this, "beach.mp3");
				this.mFatguyBackground.setLooping(true);
				this.mFatguyBackground.setVolume(0.7f);
			}
			
		} catch (final IOException e) {
		}
		
		// sounds
		SoundFactory.setAssetBasePath("mfx/");
		try {
			if (mCharacterChoosen == CHARACTER_SPRINTER){
				this.mSprinterStep1 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "step1.mp3");
				this.mSprinterStep2 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "step2.mp3");
				this.mSprinterFall = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "sprinter_fall.mp3");
			}else{
				this.mFatGuyFall = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "fatguy_fall.mp3");
				this.mFatGuyStep = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "fatguy_step.mp3");
			}
		} catch (final IOException e) {
		}

	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		// The camera starts at x 0..1152, so its centre begins at 576, which is the start line and
		// zero meters.
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// Full screen, locked landscape, and a ratio policy that keeps the 1152:720 aspect on any
		// display.
		final EngineOptions engineOptions =
				new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,
						new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), this.mCamera);

		// Multi-touch lets the legs (right half) and arms (left half) be driven at the same time.
		engineOptions.getTouchOptions().setNeedsMultiTouch(true);
		engineOptions.getAudioOptions().setNeedsMusic(true);
		engineOptions.getAudioOptions().setNeedsSound(true);
		
		return engineOptions;
	}
	
	/**
	 * Snaps the tiles to the 300-unit grid below the camera's left edge. Example: xMin 1000 gives
	 * floor(3.33) * 300 = 900, so tiles start at 900, 1199, 1498, 1797 and 2096 and cover 900 to
	 * 2396, past the view's right edge at 2152. The 299 step overlaps neighbouring 300-wide tiles
	 * by one pixel.
	 */
	private void fixBackground(){
		float leftEdge = (float) (Math.floor(this.mCamera.getXMin() / 300.0) * 300.0);
		this.mBackground[0].setX(leftEdge);
		this.mBackground[1].setX(leftEdge + 299);
		this.mBackground[2].setX(leftEdge + 598);
		this.mBackground[3].setX(leftEdge + 897);
		this.mBackground[4].setX(leftEdge + 1196);
	}
	
	public void displayRetryDialog(float metersRun){
		
		// Truncates to tenths: 12.37 becomes 123.7, then 123, then 12.3.
		metersRun = (int) (metersRun * 10) / 10f;
		
		// The -10000 default makes the first stored result always win. Finished runs are stored as
		// 100 plus seconds, so any distance below 100 stays under them and does not replace them.
		float highScore = this.mSharedPreferences.getFloat(this.mSharedPreferenceForHighScore, -10000);
		if (highScore < metersRun){
			//write this record
			Editor editor = mSharedPreferences.edit();
			editor.putFloat(this.mSharedPreferenceForHighScore, metersRun);
			editor.commit();
			
		}
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		 
		alert.setTitle("Ouch!");
		alert.setMessage("That was a great run but you didn't reach the finish line this time. " +
								"The distance you completed is " + metersRun + " meters. " +
								"Do you want to try again?");
		
		// Puts the banner inside the dialog below the message.
		alert.setView(mAdView);
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			
			// Saves the music position before finishing so the new instance can seek to it in
			// onCreateScene.
			if (mCharacterChoosen == CHARACTER_SPRINTER)
				sMusicPosition = mSprinterBackground.getMediaPlayer().getCurrentPosition();
			else
				sMusicPosition = mFatguyBackground.getMediaPlayer().getCurrentPosition();
			
			finish();
			
			// Starts a fresh instance with the same character and dying flag, which replays the
			// whole load and scene setup.
			Intent myIntent = new Intent(GameplayActivity.this, GameplayActivity.class);
			myIntent.putExtra(INTENT_KEY_CHARACTER, mCharacterChoosen);
			myIntent.putExtra(INTENT_KEY_DYING_ENABLED, mDyingEnabled);
			startActivity(myIntent);
			
		  }
		});
		alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		  finish();
		  }
		});
		
		AlertDialog alertDialog = alert.create();
		
		// Dismissing with back or outside the dialog also ends the activity, like No.
		alertDialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
				
			}
		});
		
		alertDialog.show();
		
		// Width is widened after show(), once the dialog window has its attributes.
		WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		
		alertDialog.getWindow().setAttributes(params);
		
	}
	
	public void displayFinishedDialog(float secondsRun){
		
		// Truncates to hundredths as the race clock does. The float seconds can sit just under a
		// whole hundredth (16.3 is 16.299999), so they are rounded to thousandths first.
		secondsRun = Math.round(secondsRun * 1000) / 10 / 100f;
		
		// Minutes, seconds and hundredths for mm:ss.hh. Example: 75.42 gives min 1, sec 15 and
		// round(7542) % 100 = 42, which shows as "01:15.42". Each part below 10 gets a leading
		// zero.
		long min = (int)Math.floor(secondsRun) / 60;
		long sec = (int)Math.floor(secondsRun) % 60;
		long hun = Math.round(secondsRun * 100) % 100;
		
		StringBuilder sb = new StringBuilder();
		
		if (min < 10)
			sb.append('0');
		sb.append(min);
		
		sb.append(':');

		if (sec < 10)
			sb.append('0');
		
		sb.append(sec);
		
		sb.append('.');
		
		if (hun < 10)
			sb.append('0');
		
		sb.append(hun);
		
		// Finish times are stored as 100 plus seconds, so they rank above every stored distance,
		// and among them a lower value is better.
		float highScore = this.mSharedPreferences.getFloat(this.mSharedPreferenceForHighScore, -10000);

		
		// Writes when no finish has been stored yet (stored value below 100) or when this time is
		// faster. Example: stored 112.5 and a run of 11.9 s gives 111.9, which is below 112.5, so
		// it is saved.
		if (highScore < 100 || highScore > (100 + secondsRun)){
			Editor editor = mSharedPreferences.edit();
			editor.putFloat(this.mSharedPreferenceForHighScore, 100 + secondsRun);
			editor.commit();
		}
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		 
		alert.setTitle("Success");
		alert.setMessage("Congratulations! Your outstanding skills allowed you to complete the whole 100 meters! " +
								"You have been running for " + sb + ". Do you want to try again?");
		// Same banner, layout and restart behaviour as the retry dialog.
		alert.setView(mAdView);
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			
			if (mCharacterChoosen == CHARACTER_SPRINTER)
				sMusicPosition = mSprinterBackground.getMediaPlayer().getCurrentPosition();
			else
				sMusicPosition = mFatguyBackground.getMediaPlayer().getCurrentPosition();
			
			finish();
			
			Intent myIntent = new Intent(GameplayActivity.this, GameplayActivity.class);
			myIntent.putExtra(INTENT_KEY_CHARACTER, mCharacterChoosen);
			myIntent.putExtra(INTENT_KEY_DYING_ENABLED, mDyingEnabled);
			startActivity(myIntent);
			
		  }
		});
		alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			finish();
		  }
		});
		
		AlertDialog alertDialog = alert.create();
		
		alertDialog.show();
		
		alertDialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
				
			}
		});
		
		WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		
		alertDialog.getWindow().setAttributes(params);
		
	}
	
	/**
	 * Called every frame by the update handler and once from onCreateScene. For each limb it takes
	 * the angle of the vector from its parent joint to its child joint, converts it to degrees
	 * plus a per-image offset, and places the sprite so its rotation centre sits on the parent
	 * joint. stepsTotal is used only for the finish time.
	 */
	private void moveSprites(long stepsTotal){
		
		// Done first so the tiles follow the camera centre set just before this call.
		this.fixBackground();
		
		// right thigh
		float radian = VectorUtils.getClockwiseVectorAngle(
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_KNEERIGHT_INDEX].x - this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_PELVIS_INDEX].x,
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_KNEERIGHT_INDEX].y - this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_PELVIS_INDEX].y);
		// The +180 turns the image, drawn pointing the other way along the bone, onto the
		// pelvis-to-knee vector.
		this.mRightThighSprite.setRotation((float)Math.toDegrees(radian) + 180);
		this.mRightThighSprite.setPosition(
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_PELVIS_INDEX].x -
						this.mRightThighSprite.getRotationCenterX(),
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_PELVIS_INDEX].y -
						this.mRightThighSprite.getRotationCenterY());
		
		// left thigh
		radian = VectorUtils.getClockwiseVectorAngle(
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_KNEELEFT_INDEX].x - this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_PELVIS_INDEX].x,
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_KNEELEFT_INDEX].y - this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_PELVIS_INDEX].y);
		this.mLeftThighSprite.setRotation((float)Math.toDegrees(radian)+ 180);
		this.mLeftThighSprite.setPosition(
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_PELVIS_INDEX].x -
						this.mLeftThighSprite.getRotationCenterX(),
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_PELVIS_INDEX].y -
						this.mLeftThighSprite.getRotationCenterY());
		
		// right calf
		radian = VectorUtils.getClockwiseVectorAngle(
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_HEELRIGHT_INDEX].x - this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_KNEERIGHT_INDEX].x,
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_HEELRIGHT_INDEX].y - this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_KNEERIGHT_INDEX].y);
		this.mRightCalfSprite.setRotation((float)Math.toDegrees(radian) + 180);
		this.mRightCalfSprite.setPosition(
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_KNEERIGHT_INDEX].x -
						this.mRightCalfSprite.getRotationCenterX(),
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_KNEERIGHT_INDEX].y -
						this.mRightCalfSprite.getRotationCenterY());
		
		// left calf
		radian = VectorUtils.getClockwiseVectorAngle(
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_HEELLEFT_INDEX].x - this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_KNEELEFT_INDEX].x,
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_HEELLEFT_INDEX].y - this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_KNEELEFT_INDEX].y);
		this.mLeftCalfSprite.setRotation((float)Math.toDegrees(radian) + 180);
		this.mLeftCalfSprite.setPosition(
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_KNEELEFT_INDEX].x -
						this.mLeftCalfSprite.getRotationCenterX(),
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_KNEELEFT_INDEX].y -
						this.mLeftCalfSprite.getRotationCenterY());
		
		// right upper arm
		radian = VectorUtils.getClockwiseVectorAngle(
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_ELBOWRIGHT_INDEX].x - this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_NECK_INDEX].x,
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_ELBOWRIGHT_INDEX].y - this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_NECK_INDEX].y);
		this.mRightUpperArmSprite.setRotation((float)Math.toDegrees(radian) + 180);
		this.mRightUpperArmSprite.setPosition(
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_NECK_INDEX].x -
						this.mRightUpperArmSprite.getRotationCenterX(),
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_NECK_INDEX].y -
						this.mRightUpperArmSprite.getRotationCenterY());
		
		// right fore arm
		radian = VectorUtils.getClockwiseVectorAngle(
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_FISTRIGHT_INDEX].x - this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_ELBOWRIGHT_INDEX].x,
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_FISTRIGHT_INDEX].y - this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_ELBOWRIGHT_INDEX].y);
		this.mRightForeArmSprite.setRotation((float)Math.toDegrees(radian) + 180); 
		this.mRightForeArmSprite.setPosition(
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_ELBOWRIGHT_INDEX].x -
						this.mRightForeArmSprite.getRotationCenterX(),
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_ELBOWRIGHT_INDEX].y -
						this.mRightForeArmSprite.getRotationCenterY());
		
		// left upper arm
		radian = VectorUtils.getClockwiseVectorAngle(
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_ELBOWLEFT_INDEX].x - this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_NECK_INDEX].x,
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_ELBOWLEFT_INDEX].y - this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_NECK_INDEX].y);
		this.mLeftUpperArmSprite.setRotation((float)Math.toDegrees(radian) + 180);
		this.mLeftUpperArmSprite.setPosition(
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_NECK_INDEX].x -
						this.mLeftUpperArmSprite.getRotationCenterX(),
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_NECK_INDEX].y -
						this.mLeftUpperArmSprite.getRotationCenterY());
		
		// left fore arm
		radian = VectorUtils.getClockwiseVectorAngle(
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_FISTLEFT_INDEX].x - this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_ELBOWLEFT_INDEX].x,
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_FISTLEFT_INDEX].y - this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_ELBOWLEFT_INDEX].y);
		this.mLeftForeArmSprite.setRotation((float)Math.toDegrees(radian) + 180);
		this.mLeftForeArmSprite.setPosition(
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_ELBOWLEFT_INDEX].x -
						this.mLeftForeArmSprite.getRotationCenterX(),
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_ELBOWLEFT_INDEX].y -
						this.mLeftForeArmSprite.getRotationCenterY());
		
		// torso
		radian = VectorUtils.getClockwiseVectorAngle(
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_PELVIS_INDEX].x - this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_NECK_INDEX].x,
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_PELVIS_INDEX].y - this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_NECK_INDEX].y);
		// The torso images are drawn at different orientations in the two atlases, so the offset
		// differs: 180 for the sprinter and 270 for the fat guy.
		switch (this.mCharacterChoosen) {
		case CHARACTER_SPRINTER:
			this.mTorsoSprite.setRotation((float)Math.toDegrees(radian) + 180);
			break;
		case CHARACTER_FAT_GUY:
			this.mTorsoSprite.setRotation((float)Math.toDegrees(radian) + 270);
			break;

		default:
			break;
		}
		
		
		this.mTorsoSprite.setPosition(
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_NECK_INDEX].x -
						this.mTorsoSprite.getRotationCenterX(),
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_NECK_INDEX].y -
						this.mTorsoSprite.getRotationCenterY());
		
		// head
		radian = VectorUtils.getClockwiseVectorAngle(
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_HEAD_INDEX].x - this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_NECK_INDEX].x,
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_HEAD_INDEX].y - this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_NECK_INDEX].y);
		// The head needs no offset for the neck-to-head vector.
		this.mHeadSprite.setRotation((float)Math.toDegrees(radian));
		this.mHeadSprite.setPosition(
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_NECK_INDEX].x -
						this.mHeadSprite.getRotationCenterX(),
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_NECK_INDEX].y -
						this.mHeadSprite.getRotationCenterY());
		
		// left shoe
		radian = VectorUtils.getClockwiseVectorAngle(
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_FOOT_FINGERS_LEFT_INDEX].x - this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_HEELLEFT_INDEX].x,
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_FOOT_FINGERS_LEFT_INDEX].y - this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_HEELLEFT_INDEX].y);
		// Each shoe image has its own orientation, hence -90 here and -180 for the right shoe.
		this.mLeftShoeSprite.setRotation((float)Math.toDegrees(radian) - 90);
		this.mLeftShoeSprite.setPosition(
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_HEELLEFT_INDEX].x -
						this.mLeftShoeSprite.getRotationCenterX(),
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_HEELLEFT_INDEX].y -
						this.mLeftShoeSprite.getRotationCenterY());
		
		// right shoe
		radian = VectorUtils.getClockwiseVectorAngle(
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_FOOT_FINGERS_RIGHT_INDEX].x - this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_HEELRIGHT_INDEX].x,
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_FOOT_FINGERS_RIGHT_INDEX].y - this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_HEELRIGHT_INDEX].y);
		this.mRightShoeSprite.setRotation((float)Math.toDegrees(radian) - 180);
		this.mRightShoeSprite.setPosition(
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_HEELRIGHT_INDEX].x -
						this.mRightShoeSprite.getRotationCenterX(),
				this.mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_HEELRIGHT_INDEX].y -
						this.mRightShoeSprite.getRotationCenterY());
		
		// The texts move with the camera. The distance text sits 36 units from the left edge (576
		// - 540) and the time text 300 right of centre.
		this.mDistanceValueText.setPosition(this.mCamera.getCenterX() - 540,
				10);
		this.mTimeValueText.setPosition(this.mCamera.getCenterX() + 300,
				10);
		
		// update strings
		float metersMoved = (int)((this.mCamera.getCenterX() - CAMERA_WIDTH / 2.0) / PIXELS_PER_METER * 10.0) / 10f;
		this.mDistanceString.setLength(0); // clear
		this.mDistanceString.append(metersMoved);
		this.mDistanceString.append(' ');
		this.mDistanceString.append('m');
		this.mDistanceValueText.setText(this.mDistanceString);
		
		
		// 200 steps per second
		long mins = this.mProcessStepsCountTotal / 200 / 60;
		long secs = this.mProcessStepsCountTotal / 200 % 60;
		// Each step is 5 ms, so steps / 2 gives hundredths. Example: 15084 steps gives 1 min, 15 s
		// and 7542 % 100 = 42, shown as "01:15.42".
		long cents = this.mProcessStepsCountTotal / 2 % 100;
		
		this.mTimeString.setLength(0);
		if (mins < 10)
			this.mTimeString.append('0');
		this.mTimeString.append(mins);
		this.mTimeString.append(':');
		if (secs < 10)
			this.mTimeString.append('0');
		this.mTimeString.append(secs);
		this.mTimeString.append('.');
		if (cents < 10)
			this.mTimeString.append('0');
		this.mTimeString.append(cents);
		
		this.mTimeValueText.setText(this.mTimeString);
		
		// The left arrows sit 100 units inside the left edge and the right ones 100 plus the
		// 51-unit arrow width inside the right edge. The top pair sits just above y 200 and the
		// bottom pair just above y 600, marking the control band.
		this.mLeftTopArrow.setPosition(this.mCamera.getCenterX() - CAMERA_WIDTH / 2 + 100, this.mControlRangeStart - 5 - 80);
		this.mLeftBottomArrow.setPosition(this.mCamera.getCenterX() - CAMERA_WIDTH / 2 + 100, this.mControlRangeEnd + 5 - 20);
		this.mRightTopArrow.setPosition(this.mCamera.getCenterX() + CAMERA_WIDTH / 2 - 100 - 51, this.mControlRangeStart - 5 - 80);
		this.mRightBottomArrow.setPosition(this.mCamera.getCenterX() + CAMERA_WIDTH / 2 - 100 - 51, this.mControlRangeEnd + 5 - 20);
		
		// On the first frame that reports death, and not after finishing, this starts the 100-step
		// hit countdown and freezes the distance for the dialog.
		if (this.mPhysicsEngine.mIsPlayerDead && this.mShowHitSpriteFor == -1
				&& !mFinishedDialogDisplayed){
			this. mShowHitSpriteFor = 100;
			this.metersRun = metersMoved;
		}
		
		// The hit marker is drawn 40 units above the impact point while the countdown runs.
		// Otherwise it is parked below the view.
		if (this.mShowHitSpriteFor > 0){
			this.mHitSprite.setPosition(
					this.mPhysicsEngine.mDeadPointX,
					this.mPhysicsEngine.mDeadPointY -
							40);
		}else{
			this.mHitSprite.setPosition(0, 1000);
		}
		
		// When the countdown reaches 0, the dialog is posted to the UI thread because Android
		// dialogs must be built there.
		if (this.mShowHitSpriteFor == 0 && !mRetryDialogDisplayed && !mFinishedDialogDisplayed){
			this.mRetryDialogDisplayed = true;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					displayRetryDialog(metersRun);
				}
			});
			
			
			
		}
		
		// Finishing needs 100 m with dying enabled and no retry dialog already open. The time in
		// seconds is steps / 200, for example 15084 steps gives 75.42 s.
		if (metersMoved >= 100 && !mFinishedDialogDisplayed && !mRetryDialogDisplayed && this.mDyingEnabled){
			this.mFinishedDialogDisplayed = true;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					displayFinishedDialog(stepsTotal / 200f);
				}
			});
			
			
			
		}
		
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	
	private Line lineStart1, lineStart2, lineStart3;
	private Line lineEnd1, lineEnd2, lineEnd3;
	/**
	 * Builds the whole scene. It needs the regions, font and music from onCreateResources, and it
	 * starts the music at the position saved by the previous instance (0 on the first run).
	 */
	@Override
	protected Scene onCreateScene() {
		
		this.mScene = new Scene();
		if (mCharacterChoosen == CHARACTER_SPRINTER){
			this.mSprinterBackground.play();
			this.mSprinterBackground.getMediaPlayer().seekTo(sMusicPosition);
		}
		else{
			this.mFatguyBackground.play();
			this.mFatguyBackground.getMediaPlayer().seekTo(sMusicPosition);
		}
		
		// Ids other than the two characters leave the structure null.
		switch (this.mCharacterChoosen) {
		case CHARACTER_SPRINTER:
			this.mRunnerStructure = new SprinterStructure(this.mVertexBufferObjectManager);
			break;
		case CHARACTER_FAT_GUY:
			this.mRunnerStructure = new FatGuyStructure(this.mVertexBufferObjectManager);
			break;
		default:
			break;
		}
		
		
		// The engine reports floor contacts. A heel contact plays a step sound, a knee contact
		// plays the second step sound (the same one for the fat guy), and any other contact plays
		// the fall sound. Step volume is hitSpeed / 10, so a hit speed of 5 plays at 0.5.
		this.mPhysicsEngine = new PhysicsEngine(this.mRunnerStructure, this.mDyingEnabled, new PhysicsEngine.OnTouchedFloorListener() {
			@Override
			public void onTouchedFloor(boolean heel, boolean knee, boolean left, float hitSpeed) {
				if (heel){
					if (mCharacterChoosen == CHARACTER_SPRINTER){
						mSprinterStep1.setVolume(hitSpeed / 10);
						mSprinterStep1.play();
					}
					else{
						mFatGuyStep.setVolume(hitSpeed / 10);
						mFatGuyStep.play();
					}
					
				} else if (knee){
					if (mCharacterChoosen == CHARACTER_SPRINTER){
						mSprinterStep2.setVolume(hitSpeed / 10);
						mSprinterStep2.play();
					}
					else{
						mFatGuyStep.setVolume(hitSpeed / 10);
						mFatGuyStep.play();
					}
				} else{
					if (mCharacterChoosen == CHARACTER_SPRINTER){
						// Falls vary in pitch: the sprinter's rate lies between 1.0 and 1.1 and
						// the fat guy's between 0.8 and 0.9.
						mSprinterFall.setRate(1 + mRandom.nextFloat() / 10);
						mSprinterFall.play();
					}
					else {
						mFatGuyFall.setRate(0.8f + mRandom.nextFloat() / 10);
						mFatGuyFall.play();
					}
				}
				if (mVibrator != null){ 
					// Vibration length grows with impact: a hit speed of 2 vibrates for 60 ms.
					mVibrator.vibrate((long)(30 * hitSpeed));
				}
			}
		});

		this.mScene.setBackground(new Background(0, 0, 0));
		
		this.mRightThighSprite = new Sprite(0, 0, this.mRightThighTextureRegion,
				this.mVertexBufferObjectManager);
		this.mLeftThighSprite = new Sprite(0, 0, this.mLeftThighTextureRegion,
				this.mVertexBufferObjectManager);
		this.mRightCalfSprite = new Sprite(0, 0, this.mRightCalfTextureRegion,
				this.mVertexBufferObjectManager);
		this.mLeftCalfSprite = new Sprite(0, 0, this.mLeftCalfTextureRegion,
				this.mVertexBufferObjectManager);
		this.mRightUpperArmSprite = new Sprite(0, 0, this.mRightUpperArmTextureRegion,
				this.mVertexBufferObjectManager);
		this.mRightForeArmSprite = new Sprite(0, 0, this.mRightForeArmTextureRegion,
				this.mVertexBufferObjectManager);
		this.mLeftUpperArmSprite = new Sprite(0, 0, this.mLeftUpperArmTextureRegion,
				this.mVertexBufferObjectManager);
		this.mLeftForeArmSprite = new Sprite(0, 0, this.mLeftForeArmTextureRegion,
				this.mVertexBufferObjectManager);
		this.mTorsoSprite = new Sprite(0, 0, this.mTorsoTextureRegion,
				this.mVertexBufferObjectManager);
		this.mHeadSprite = new Sprite(0, 0, this.mHeadTextureRegion,
				this.mVertexBufferObjectManager);
		this.mLeftShoeSprite = new Sprite(0, 0, this.mLeftShoeTextureRegion,
				this.mVertexBufferObjectManager);
		this.mRightShoeSprite = new Sprite(0, 0, this.mRightShoeTextureRegion,
				this.mVertexBufferObjectManager);
		
		// Each arrow is tinted to half alpha and turned to point up (-90) or down (90).
		this.mLeftTopArrow = new Sprite(0, 0, this.mArrowTextureRegion,
				this.mVertexBufferObjectManager);
		this.mLeftTopArrow.setColor(new Color(1f, 1f, 1f, .5f));
		this.mLeftTopArrow.setRotation(-90f);
		this.mLeftBottomArrow = new Sprite(0, 0, this.mArrowTextureRegion,
				this.mVertexBufferObjectManager);
		this.mLeftBottomArrow.setColor(new Color(1f, 1f, 1f, .5f));
		this.mLeftBottomArrow.setRotation(90f);
		this.mRightTopArrow = new Sprite(0, 0, this.mArrowTextureRegion,
				this.mVertexBufferObjectManager);
		this.mRightTopArrow.setColor(new Color(1f, 1f, 1f, .5f));
		this.mRightTopArrow.setRotation(-90f);
		this.mRightBottomArrow = new Sprite(0, 0, this.mArrowTextureRegion,
				this.mVertexBufferObjectManager);
		this.mRightBottomArrow.setColor(new Color(1f, 1f, 1f, .5f));
		this.mRightBottomArrow.setRotation(90f);
		
		this.mHitSprite = new Sprite(0, 1000, this.mHitTextureRegion,
				this.mVertexBufferObjectManager);
		
		// Initial tile positions match what fixBackground gives for xMin 0.
		this.mBackground = new Sprite[] {
				new Sprite(0, 0, this.mBackgroundTextureRegion,
						this.mVertexBufferObjectManager),
				new Sprite(299, 0, this.mBackgroundTextureRegion,
						this.mVertexBufferObjectManager),
				new Sprite(598, 0, this.mBackgroundTextureRegion,
						this.mVertexBufferObjectManager),
				new Sprite(897, 0, this.mBackgroundTextureRegion,
						this.mVertexBufferObjectManager),
				new Sprite(1196, 0, this.mBackgroundTextureRegion,
						this.mVertexBufferObjectManager)};
		
		// Three 8-wide lines fan from (576, 512) down to the bottom edge at x 568, 576 and 584,
		// drawing a wedge at the start line. The end set repeats this 100 m further, at x 40576.
		this.lineStart1 = new Line(CAMERA_WIDTH / 2, 512, CAMERA_WIDTH / 2 - 8, CAMERA_HEIGHT, mVertexBufferObjectManager);
		this.lineStart1.setLineWidth(8f);
		this.lineStart2 = new Line(CAMERA_WIDTH / 2, 512, CAMERA_WIDTH / 2 + 0, CAMERA_HEIGHT, mVertexBufferObjectManager);
		this.lineStart2.setLineWidth(8f);
		this.lineStart3 = new Line(CAMERA_WIDTH / 2, 512, CAMERA_WIDTH / 2 + 8, CAMERA_HEIGHT, mVertexBufferObjectManager);
		this.lineStart3.setLineWidth(8f);
		
		this.lineEnd1 = new Line(CAMERA_WIDTH / 2 + 100 * PIXELS_PER_METER, 512,
				CAMERA_WIDTH / 2 + 100 * PIXELS_PER_METER - 8, CAMERA_HEIGHT, mVertexBufferObjectManager);
		this.lineEnd1.setLineWidth(8f);
		this.lineEnd2 = new Line(CAMERA_WIDTH / 2 + 100 * PIXELS_PER_METER, 512,
				CAMERA_WIDTH / 2 + 100 * PIXELS_PER_METER + 0, CAMERA_HEIGHT, mVertexBufferObjectManager);
		this.lineEnd2.setLineWidth(8f);
		this.lineEnd3 = new Line(CAMERA_WIDTH / 2 + 100 * PIXELS_PER_METER, 512,
				CAMERA_WIDTH / 2 + 100 * PIXELS_PER_METER + 8, CAMERA_HEIGHT, mVertexBufferObjectManager);
		this.lineEnd3.setLineWidth(8f);
		
		// The initial string sets how many characters the Text can hold later. Its 14 characters
		// bound the distance string length.
		this.mDistanceValueText =
				new Text(50, 10, this.mFont, "0123456789.m- ", new TextOptions(HorizontalAlign.LEFT),
						this.mVertexBufferObjectManager);
		this.mDistanceValueText.setColor(new Color(1f, 1f, 1f, 0.5f));
		
		this.mTimeValueText =
				new Text(100, 10, this.mFont, "0123456789:.", new TextOptions(HorizontalAlign.LEFT),
						this.mVertexBufferObjectManager);
		this.mTimeValueText.setColor(new Color(1f, 1f, 1f, 0.5f));
		
		// Attach order is draw order: background, then lines, left limbs, body and right leg,
		// right arm, hit marker, texts and arrows on top. The switch below swaps torso and right
		// leg so the fat guy's right leg draws over his torso.
		this.mScene.attachChild(this.mBackground[0]);
		this.mScene.attachChild(this.mBackground[1]);
		this.mScene.attachChild(this.mBackground[2]);
		this.mScene.attachChild(this.mBackground[3]);
		this.mScene.attachChild(this.mBackground[4]);
		if (this.mDyingEnabled){
			this.mScene.attachChild(this.lineStart1);
			this.mScene.attachChild(this.lineStart2);
			this.mScene.attachChild(this.lineStart3);
			this.mScene.attachChild(this.lineEnd1);
			this.mScene.attachChild(this.lineEnd2);
			this.mScene.attachChild(this.lineEnd3);
		}
		
		this.mScene.attachChild(this.mLeftForeArmSprite);
		this.mScene.attachChild(this.mLeftUpperArmSprite);
		this.mScene.attachChild(this.mLeftCalfSprite);
		this.mScene.attachChild(this.mLeftShoeSprite);
		this.mScene.attachChild(this.mLeftThighSprite);
		switch (this.mCharacterChoosen) {
		case CHARACTER_SPRINTER:
			this.mScene.attachChild(this.mRightCalfSprite);
			this.mScene.attachChild(this.mRightShoeSprite);
			this.mScene.attachChild(this.mRightThighSprite);
			this.mScene.attachChild(this.mHeadSprite);
			this.mScene.attachChild(this.mTorsoSprite);
			break;
		case CHARACTER_FAT_GUY:
			this.mScene.attachChild(this.mHeadSprite);
			this.mScene.attachChild(this.mTorsoSprite);
			this.mScene.attachChild(this.mRightCalfSprite);
			this.mScene.attachChild(this.mRightShoeSprite);
			this.mScene.attachChild(this.mRightThighSprite);
			break;
		default:
			break;
		}
		
		this.mScene.attachChild(this.mRightForeArmSprite);
		this.mScene.attachChild(this.mRightUpperArmSprite);
		this.mScene.attachChild(this.mHitSprite);
		if (mDyingEnabled){
			this.mScene.attachChild(this.mDistanceValueText);
			this.mScene.attachChild(this.mTimeValueText);
		}
		this.mScene.attachChild(this.mLeftTopArrow);
		this.mScene.attachChild(this.mLeftBottomArrow);
		this.mScene.attachChild(this.mRightTopArrow);
		this.mScene.attachChild(this.mRightBottomArrow);

		// Centres must be in place before moveSprites(0), which subtracts them to place each
		// sprite.
		switch (this.mCharacterChoosen) {
		case CHARACTER_SPRINTER:
			this.setSprinterRotationCenters();
			break;
		case CHARACTER_FAT_GUY:
			this.setFatGuyRotationCenters();
			break;
		default:
			break;
		}
		
		// Places every sprite once so the first frame does not show them at the origin.
		this.moveSprites(0);
		
		this.mScene.registerUpdateHandler(new IUpdateHandler() {

			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				
				GameplayActivity.this.mProcessTimeStop = System.nanoTime();
				
				// Steps due since the last resume at one per 5,000,000 ns. One second gives 200,
				// and a 50 ms frame adds about 10. Running until the count catches up keeps the
				// physics at a fixed 200 Hz whatever the frame rate.
				long stepsCountToPerform = (GameplayActivity.this.mProcessTimeStop - GameplayActivity.this.mProcessTimeStart) / (1000000000 / 200);
				
				while (GameplayActivity.this.mProcessStepsCount < stepsCountToPerform){
					
					GameplayActivity.this.mPhysicsEngine.processPhysics();
					if (GameplayActivity.this.mAccelerometerEnabled && !GameplayActivity.this.mRetryDialogDisplayed &&
							!GameplayActivity.this.mFinishedDialogDisplayed){
						// Tilt adds angular speed to the torso section only while that speed is below the
						// 0.005 cap in the tilt's direction. Each step adds accelX / 2000, so a
						// tilt of 2 adds 0.001 per step.
						if (accelX > 0 && GameplayActivity.this.mRunnerStructure.runnerSections[RunnerStructure.SECTION_TORSO_INDEX].speedAngular < 0.005){
							GameplayActivity.this.mRunnerStructure.runnerSections[RunnerStructure.SECTION_TORSO_INDEX].speedAngular += accelX / 2000.0;
						}
						if (accelX < 0 && GameplayActivity.this.mRunnerStructure.runnerSections[RunnerStructure.SECTION_TORSO_INDEX].speedAngular > -0.005){
							GameplayActivity.this.mRunnerStructure.runnerSections[RunnerStructure.SECTION_TORSO_INDEX].speedAngular += accelX / 2000.0;
						}
					}
					// Both counters advance together. Only mProcessStepsCount is reset on resume,
					// so paused time is not replayed while the clock keeps its total.
					GameplayActivity.this.mProcessStepsCount ++;
					GameplayActivity.this.mProcessStepsCountTotal++;
					
					// Counts the hit display down by one per physics step, so the retry dialog
					// waits 100 steps of game time.
					if (GameplayActivity.this.mShowHitSpriteFor > 0){
						GameplayActivity.this.mShowHitSpriteFor--;
					}
					
				}
				
				// The camera tracks the neck horizontally at fixed height. Distance, background
				// and HUD placement all derive from this center.
				GameplayActivity.this.mCamera.setCenter(GameplayActivity.this.mRunnerStructure.
						runnerVertices[RunnerStructure.VERTEX_NECK_INDEX].x, CAMERA_HEIGHT / 2);
				
				// Called after the camera move so the sprites, background and HUD use this step's
				// camera centre.
				GameplayActivity.this.moveSprites(GameplayActivity.this.mProcessStepsCountTotal);
				
			}});
		
		

		// The activity handles touches itself. The accelerometer result decides whether tilt is
		// applied in the loop.
		this.mScene.setOnSceneTouchListener(this);
		// try to enable sensor
		mAccelerometerEnabled = this.enableAccelerationSensor(this);
		return this.mScene;
	}
	
	/**
	 * Maps the touch Y into 0..CAMERA_HEIGHT. Below 200 gives 0 and beyond 600 gives 720, and in
	 * between (y - 200) / 400 * 720, so y 400 gives 360. Touches right of the camera centre set
	 * the knee-neck and elbow-pelvis targets, and touches left of it set the heel-pelvis and
	 * fist-neck targets. Every event returns false.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		
			float eventPosition = pSceneTouchEvent.getY();
			
			int controlPosition;
			
			if (eventPosition < this.mControlRangeStart)
				controlPosition = 0;
			else
				if (eventPosition > this.mControlRangeEnd)
					controlPosition = CAMERA_HEIGHT;
				else
					controlPosition = 
							(int) ((eventPosition - this.mControlRangeStart)
									/ (mControlRangeEnd - mControlRangeStart) * CAMERA_HEIGHT);
			
			if (pSceneTouchEvent.getX() > mCamera.getCenterX()){
				// 120 to 270
				float angleLeft = (float) (120.0 + controlPosition * 150.0 / CAMERA_HEIGHT);

				// Maps to -80..80 degrees, so controlPosition 360 gives angleLeft 195 (right knee
				// 165) and shoulder angle 0 for both elbows.
				float angleShoulderLeft = (float) (-80.0 + controlPosition * 160.0 / CAMERA_HEIGHT);
				
				this.mRunnerStructure.musclesState.kneeNeckAngleLeftDestination = (float) Math.toRadians(angleLeft);
				this.mRunnerStructure.musclesState.kneeNeckAngleRightDestination = (float) Math.toRadians(angleLeft - 30f);
				
				this.mRunnerStructure.musclesState.elbowPelvisAngleLeftDestination = (float) Math.toRadians(angleShoulderLeft);
				this.mRunnerStructure.musclesState.elbowPelvisAngleRightDestination = (float) Math.toRadians(angleShoulderLeft);
			} else{
				// 50 to 170
				float angleRight = (float) (50.0 + (CAMERA_HEIGHT - controlPosition) * 120.0 / CAMERA_HEIGHT);

				// 60 to 90
				float angleShoulderRight = (float) (60.0 + (CAMERA_HEIGHT - controlPosition) * 30.0 / CAMERA_HEIGHT);
				
				// The left heel mirrors the right around 110 degrees: controlPosition 360 gives
				// angleRight 110, so both heels get 110. At 0 it gives 170 right and 50 left.
				this.mRunnerStructure.musclesState.heelPelvisAngleLeftDestination = (float) Math.toRadians(220f - angleRight);
				this.mRunnerStructure.musclesState.heelPelvisAngleRightDestination = (float) Math.toRadians(angleRight);
				
				this.mRunnerStructure.musclesState.fistNeckAngleLeftDestination = (float) Math.toRadians(angleShoulderRight);
				// The right fist mirrors the left around 75: controlPosition 360 gives 75 for
				// both, and controlPosition 0 gives 90 left and 60 right.
				this.mRunnerStructure.musclesState.fistNeckAngleRightDestination = (float) Math.toRadians(150f - angleShoulderRight);
				
			}
		
		return false;
	}
	
	
	@Override
	public void onAccelerationAccuracyChanged(AccelerationData pAccelerationData) {
		
	}
	
	@Override
	public void onAccelerationChanged(AccelerationData pAccelerationData) {
		// Only X is kept. It is the tilt used to nudge the torso in the physics loop.
		accelX = pAccelerationData.getX();
	}
	
	@Override
	public synchronized void onPauseGame() {
		super.onPauseGame();
		// Pauses whichever background track this character uses. It is resumed in onResumeGame.
		if (mCharacterChoosen == CHARACTER_SPRINTER){
			if(this.mSprinterBackground.isPlaying()) {
				this.mSprinterBackground.pause();
			}
		} 
		else{
			if(this.mFatguyBackground.isPlaying()) {
				this.mFatguyBackground.pause();
			}
		}
	}

	@Override
	public synchronized void onResumeGame() {
		getWindow().getDecorView().setBackgroundColor(Color.BLACK.getARGBPackedInt());
		
		// The time baseline and the step count are reset before the engine resumes, so the first
		// update after a pause does not try to catch up on the paused time.
		this.mProcessTimeStart = System.nanoTime();
		this.mProcessStepsCount = 0;
		
		super.onResumeGame();

		if (mCharacterChoosen == CHARACTER_SPRINTER){
			if(!this.mSprinterBackground.isPlaying()) {
				this.mSprinterBackground.resume();
			}
		} 
		else{
			if(!this.mFatguyBackground.isPlaying()) {
				this.mFatguyBackground.resume();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
	  super.onDestroy();
	  // Releases the banner created in loadAd.
	  mAdView.destroy();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
