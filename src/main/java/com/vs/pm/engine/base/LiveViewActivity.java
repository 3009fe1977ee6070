/*
 * Runs the live camera screen. SensorsReader feeds SensorsToSwordActions, which calls back hit or
 * hitnrun here; these play the current sword's action, may fire the flashlight and award coins
 * that CoinVisualizationController animates. A MenuDrawer overlay holds the sword selection panel,
 * whose SidePanelContentController reports sword and flash changes back through the listener
 * methods. A screenshot tap captures a bitmap through CameraController and opens the image editor
 * with it. onResume starts the sensors, coin watchdog and sounds and rebuilds the camera, and
 * onPause stops them and destroys the camera, so camera-dependent state is rebuilt on every
 * resume.
 */
package com.vs.pm.engine.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vs.pm.engine.base.net.NewsDialog;
import com.vs.pm.engine.dialogs.RateUsDialog;
import com.vs.pm.engine.dialogs.SaveDialog;
import com.vs.pm.engine.game.creatures.Player;
import com.vs.pm.engine.photoeditor.BaseSword;
import com.vs.pm.engine.photoeditor.GalleryAltActivity;
import com.vs.pm.engine.photoeditor.PhotoEditorView;
import com.vs.pm.engine.photoeditor.advanced.AdvancedTouchBasedImageEditor;
import com.vs.pm.engine.utils.CameraController;
import com.vs.pm.engine.utils.CoinsAddonTimeWatchdog;
import com.vs.pm.engine.utils.SensorsReader;
import com.vs.pm.engine.utils.SensorsToSwordActions;
import com.vs.pm.engine.utils.visualizations.CoinVisualizationController;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import net.simonvt.menudrawer.MenuDrawer;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

/**
 * This activity contains basic game logic as camera view, sensors and game view, settings menu etc.
 * 
 */
public class LiveViewActivity extends PhotoEditorBaseBaseActivity implements SensorsToSwordActions.SwordActionsListener, SidePanelContentController.SidePanelContentControllerListener, CoinsAddonTimeWatchdog.CoinsAddonDriver {
	/**
	 * Request codes: a return from CODE_EXITGAME finishes this activity, a return from
	 * CODE_EDITPHOTO deletes the temp capture file, and a return from CODE_GALLERY is ignored.
	 */
	private static final int CODE_EXITGAME = 1;
	private static final int CODE_EDITPHOTO = 2;
	protected static final int CODE_GALLERY = 1000;

	/**
	 * While true, the flash switcher is hidden and neither hit nor hitnrun starts the flashlight,
	 * whatever the device supports.
	 */
	private boolean lockFlashFunctionAsUnavaiable = true;

	private SensorsToSwordActions mSwordController;

	/* Sensors */
	private SensorsReader mSensorsReader = null;

	/* Gui stuff */
	private ImageView mScreenShotButton;

	private ImageView mPlusOneButton;

	private MenuDrawer mDrawer;
	private View rootView;

	/**
	 * Non-null for 150 ms after an accepted hit; while set, hit and hitnrun drop every sensor
	 * event, which limits sword actions to one per cooldown.
	 */
	private Timer mSwordActionOffsetTimer = null;

	private ImageView mMenuButton;

	private CameraController mCameraController;

	private SidePanelContentController mSideController;

	private CoinVisualizationController mCoinsVisualizer;
	/**
	 * Calls onAddCoinForTime back for timed coins; it runs between onResume and onPause, and each
	 * hit calls breakIdle on it.
	 */
	private CoinsAddonTimeWatchdog mCoinsWatchdog = new CoinsAddonTimeWatchdog(this);

	// Sword dialogs stuff
	private int selectedSwordCounter = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The sword controller is built first because the sensors reader forwards its readings to
		// it.
		mSwordController = new SensorsToSwordActions(getApplicationContext(),
				this);
		mSensorsReader = new SensorsReader(getApplicationContext(),
				mSwordController);
		mSensorsReader.start();

		rootView = getLayoutInflater().inflate(R.layout.gamelayout, null);
		View drawerView = getLayoutInflater().inflate(R.layout.swordselectionlayout, null);
		drawerView.setKeepScreenOn(true);
		rootView.setKeepScreenOn(true);
		// The game layout becomes the drawer's content at the setContentView call below, so the
		// activity's own findViewById still finds its views, such as the plus-one and coin views.
		mDrawer = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY);
		mDrawer.setMenuView(drawerView);
		mDrawer.setOnDrawerStateChangeListener(new MenuDrawer.OnDrawerStateChangeListener() {

			@Override
			public void onDrawerStateChange(int oldState, int newState) {
			}

			@Override
			public void onDrawerSlide(float openRatio, int offsetPixels) {
			}
		});
		mDrawer.setContentView(rootView);
		
		// The flash switcher is hidden when the lock flag is set or the device has no camera
		// flash.
		if (lockFlashFunctionAsUnavaiable || !this.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH)) {
			/* Flash not available - hide the flash switcher */
			ImageView flash = (ImageView) drawerView.findViewById(R.id.toolbar_flashswitcher);
			flash.setVisibility(View.INVISIBLE);
		}
		
		mSideController = new SidePanelContentController(drawerView, this, this);

		mCameraController = new CameraController(rootView, this);

		ImageView mGalleryButton = (ImageView) rootView.findViewById(R.id.gallery);
		mGalleryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The returned path is used only as a test for at least one image; the gallery
				// activity picks its own files.
				String firstFile = checkIfAnyScreenshotsAlreadyMadeAndGetFirstFile();
				if (firstFile != null) {
					startActivityForResult(new Intent(LiveViewActivity.this, GalleryAltActivity.class),CODE_GALLERY);
				} else {
					Toast.makeText(LiveViewActivity.this, getResources().getString(R.string.error_noimages), Toast.LENGTH_SHORT).show();
				}
			}
		});

		mScreenShotButton = (ImageView) rootView.findViewById(R.id.screenshotbutton);
		
		mMenuButton = (ImageView) rootView.findViewById(R.id.menubutton);
		// The drawer toggles on release only if the finger stayed inside the button. Press, move
		// out, move back in and release still toggles, because a move back inside sets inBounds
		// again.
		mMenuButton.setOnTouchListener(new View.OnTouchListener() {
			Rect rect;
			private boolean inBounds = false;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){	
					// The bounds are in parent coordinates, so the move check adds the view's left
					// and top to the view-relative touch point; with left 100, top 50 and a touch
					// at (10, 5) the tested point is (110, 55).
					rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
					inBounds = true;
				}
				else if(event.getAction() == MotionEvent.ACTION_MOVE){
					if(!rect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY())){
						inBounds = false;							
					}
					else if(!inBounds){						
						inBounds = true;
					}
					return false;
				}
				else if(event.getAction() == MotionEvent.ACTION_UP){
					if(inBounds){						
						if(!mDrawer.isMenuVisible()){
							mDrawer.openMenu(true);
						}else{
							mDrawer.closeMenu();
						}
					}
				}else{
					// Actions other than down, move and up are not consumed.
					return false;
				}
				return true;
			}
		});
		
		/* Screenshot on click */
		mScreenShotButton.setOnTouchListener(new View.OnTouchListener() {
			Rect rect;
			private boolean inBounds = false;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					// Same in-bounds tracking as the menu button, plus swapping the pressed and
					// normal images as the finger leaves or re-enters.
					mScreenShotButton.setImageResource(R.drawable.photo_active);
					rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
					inBounds = true;
				}
				else if(event.getAction() == MotionEvent.ACTION_MOVE){
					if(!rect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY())){
						inBounds = false;
						mScreenShotButton.setImageResource(R.drawable.photo);
					}
					else if(!inBounds){
						inBounds = true;
						mScreenShotButton.setImageResource(R.drawable.photo_active);
					}
					return false;
				}
				else if(event.getAction() == MotionEvent.ACTION_UP){
					if(inBounds){
						mScreenShotButton.setImageResource(R.drawable.photo);
						mCameraController.getScreenShot(new CameraController.SimpleBitmapCallback() {					
							@Override
									public void onCallback(Bitmap bitmap) {	
											// If the capture saves to the temp file, the in-memory
											// bitmap is recycled. If not, the bitmap itself goes
											// to the application's fast storage, which onResume
											// clears once this screen is back.
											Intent mainIntent = new Intent(LiveViewActivity.this, AdvancedTouchBasedImageEditor.class);
											// Try to save in temp
											if(PhotoEditorView.saveBitmapTmp(bitmap)){
												bitmap.recycle();
											}else{										
											((PhotoEditorApplication) getApplication())
													.putBitmapForFastStorage(bitmap);
											}
											// CODE_EDITPHOTO makes onActivityResult delete the
											// temp file after editing.
											startActivityForResult(mainIntent, CODE_EDITPHOTO);
											overridePendingTransition(R.anim.main_fadein,R.anim.main_fadeout);													
									}
								
								@Override
								public void onError(int code) {
									// A camera that is not ready or a failed photo shows the
									// camera-problem toast, a failed rotation the out-of-memory
									// toast, and any other code shows nothing.
									if (code == CameraController.ERROR_CODE_CAMNOTREADY) {
										Toast.makeText(
												LiveViewActivity.this,
												getResources()
														.getString(
																R.string.toast_problemwithcamera),
												Toast.LENGTH_SHORT).show();
									} else if (code == CameraController.ERROR_CODE_NOMEMTOROTATE) {
										Toast.makeText(
												LiveViewActivity.this,
												getResources()
														.getString(
																R.string.toast_problemnomemory),
												Toast.LENGTH_SHORT).show();
									} else if (code == CameraController.ERROR_CODE_PROBLEMWITHPHOTO) {
										Toast.makeText(
												LiveViewActivity.this,
												getResources()
														.getString(
																R.string.toast_problemwithcamera),
												Toast.LENGTH_SHORT).show();
									}
								}
							});
					}
				}
				else{
					return false;
				}
				return true;
			}
		});	

		// Starts hidden; nothing shown here makes it visible.
		mPlusOneButton = (ImageView)findViewById(R.id.plus_one_button);
		mPlusOneButton.setVisibility(View.INVISIBLE);		

		checkNews();		
		// Coin stuff
		ImageView coinImage = (ImageView) findViewById(R.id.coin_img);	
		TextView coinText = (TextView)findViewById(R.id.coin_txt);
		mCoinsVisualizer = new CoinVisualizationController(getApp(), coinText, coinImage);
	}
	
	
	/**
	 * Shows the news dialog only when the account's web config exists and has at least one post.
	 * The dialog gets the first-run and first-run-today flags. The result is always false.
	 */
	final private boolean checkNews() {

		if (((PhotoEditorApplication) getApplication()).getAccountController()
				.getWebConfig() != null
				&& ((PhotoEditorApplication) getApplication())
						.getAccountController().getWebConfig().getPosts() != null
				&& ((PhotoEditorApplication) getApplication())
						.getAccountController().getWebConfig().getPosts().size() > 0) {

			NewsDialog dialog = new NewsDialog();
			dialog.setFirstRun(((PhotoEditorApplication) getApplication()).getAccountController().checkFirstRun());
			dialog.setDaily(((PhotoEditorApplication) getApplication()).getAccountController().checkFirstRunThisDay());
			dialog.setmListener(new NewsDialog.OnOutRunClick() {

				@Override
				public void onExit() {
				}
			});
			dialog.show(getSupportFragmentManager(), "NEWS");
		}
		return false;
	}

	/** Mocked callback */
	public boolean checkFirstRun() {
		return false;
	}
	public void checkDaily() {
	}
	
	/**
	 * Credits the account through Player first, then animates the same amount: one coin for a hit
	 * or a timed award, three for a hit-and-run.
	 */
	private void addCoinsAnimated(int i) {
		Player.earnCoins(i, getApp().getAccountController());
		mCoinsVisualizer.addAnimated(i);
	}

	/** Finds the last modified file in the app's DCIM folder */
	protected String checkIfAnyScreenshotsAlreadyMadeAndGetFirstFile() {
		// The path is the public DCIM folder plus IMAGESPATH, with a slash added when DCIM lacks a
		// trailing one. It returns null when the folder is missing or lists no entries.
		File imagedir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		String root = imagedir.getAbsolutePath();
		if(root.toCharArray()[root.length()-1]!='/'){
			root = root + "/";
		}
		root = root + PhotoEditorApplication.IMAGESPATH;
		File dir = new File(root);
		if (dir.exists() && dir.isDirectory()) {
			String[] fileArray = dir.list();
			if (fileArray != null && fileArray.length != 0) {
				String fileToOpen = fileArray[0];
				// Newest by last-modified time wins, and a tie keeps the earlier entry because the
				// test is strict; entries a=1000, b=3000, c=2000 return b.
				long mDate = decodetimestamp(root, fileToOpen);
				for(int i = 1; i<fileArray.length; i++){
					long nDate = decodetimestamp(root, fileArray[i]);
					if(nDate > mDate){
						// VERY LAST
						mDate = nDate;
						fileToOpen = fileArray[i];
					}
				}
				return root+fileToOpen;
			}
		}
		return null;
	}

	/**
	 * An entry that no longer exists scores 0, so it ranks as oldest.
	 */
	private long decodetimestamp(String root, String string) {
		File file = new File(root+string);
		if (!file.exists())
			return 0;
		return file.lastModified();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Undoes what onPause stopped. onCreate has already started the sensors once, and start
		// runs again here on every resume.
		mSideController.resume();
		mSensorsReader.start();
		mCoinsWatchdog.start();
		((PhotoEditorApplication) getApplication()).getSoundProvider()
				.resumeAllSounds();
		if (mCameraController != null) {
			// Camera setup is asynchronous. Only when it completes is the sword view initialized
			// with the camera picture size, since the size is unknown before then.
			mCameraController.create(new CameraController.SimpleCallback() {
				@Override
				public void onCallback() {
					PhotoEditorView mPhotoEditorView = (PhotoEditorView) LiveViewActivity.this.findViewById(R.id.swordview);
					mPhotoEditorView.initialize(LiveViewActivity.this, false, mCameraController.getPictureX(), mCameraController.getPictureY(), null, false, false);
				}
			});
		}
		// The sword view refreshes its sword references, then any fast-storage bitmap from an
		// earlier capture is dropped, because the editor has returned.
		PhotoEditorView mSwordV = (PhotoEditorView) findViewById(R.id.swordview);
		if (mSwordV != null){
			mSwordV.updateSwordRefs();
		}
		((PhotoEditorApplication) getApplication()).clearBitmapInStorage();	
	}

	@Override
	public void onPause() {
		// Sounds are stopped both before and after the sensors, watchdog and camera are shut down.
		super.onPause();
		((PhotoEditorApplication) getApplication()).getSoundProvider()
				.stopAllSounds();
		mSensorsReader.stop();
		mCoinsWatchdog.stop();
		mCameraController.destroy();
		((PhotoEditorApplication) getApplication()).getSoundProvider()
		.stopAllSounds();
	}

	@Override
	public void onStop() {
		super.onStop();
		// The sensors are stopped here as well as in onPause.
		mSensorsReader.stop();
	}

	/* Error callback from sensors etc -- used by controller */
	@Override
	public void onError(String showedToastMsg) {
		Toast.makeText(this, showedToastMsg, Toast.LENGTH_SHORT).show();
	}

	/** Callback from Sensors. */
	@Override
	public void hit(int force) {
		// A cooldown gates each event, and the cooldown starts even when the sword ignores the
		// move, so an ignored move also blocks the next 150 ms.
		PhotoEditorView mSwordV = (PhotoEditorView) findViewById(R.id.swordview);

		// Don't allow user hit more often than 150 ms

		if(mSwordV!=null && mSwordV.getSword()!=null && mSwordActionOffsetTimer == null){
				startSwordTimer();
			if (mSwordV.getSword().shouldResponseToFightMove()) {
					if (mSwordV.getSword().shouldUseFlashlight()&&!lockFlashFunctionAsUnavaiable) {
						mCameraController.startFlashLight(force);
					}
					mSwordV.getSword().onHitAction();

					// report hit : simple one hit
					mCoinsWatchdog.breakIdle();
					addCoinsAnimated(1);
			}
		}
	}

	/** Start single timer for sword action */
	private void startSwordTimer() {
		// Each call schedules a new Timer. Callers start it only while the field is null, so only
		// one cooldown runs at a time, and the task ends its own timer's thread.
		mSwordActionOffsetTimer  = new Timer(); 
		// The task runs on the Timer's own thread. It stops that thread and clears the field from
		// there, which re-opens hit and hitnrun.
		mSwordActionOffsetTimer.schedule(new TimerTask(){
			@Override
			public void run() {
				mSwordActionOffsetTimer.cancel();
				mSwordActionOffsetTimer = null;				
			}
		}, 150);
	}

	/* Callback from sensors */
	@Override
	public void hitnrun(int force) {
		// Same gating as hit, but the flashlight force is doubled (force 5 becomes 10) and the
		// move earns three coins instead of one.
		PhotoEditorView mSwordV = (PhotoEditorView) findViewById(R.id.swordview);
		if(mSwordV!=null && mSwordV.getSword()!=null && mSwordActionOffsetTimer == null){
			startSwordTimer();
			BaseSword mSword = mSwordV.getSword();
			if (mSword.shouldResponseToFightMove()) {
					if (mSword.shouldUseFlashlight()&&!lockFlashFunctionAsUnavaiable) {
						mCameraController.startFlashLight(force * 2);
					}
		
					mSword.onHitnRunAction();
					
					// report hit => : more points	
					mCoinsWatchdog.breakIdle();
					addCoinsAnimated(3);
			}
		}
	}

	@Override
	public void onChangeSoundSettings(boolean mSoundOn) {
		/** Not implemented for such purpose */
	}

	@Override
	public void onChangeFlashSettings(boolean mFlashOn) {
		// Flash settings are passed straight to the camera. Flash use in hits still depends on the
		// lock flag.
		mCameraController.setUseFlash(mFlashOn);

	}

	@Override
	public void onSwordChange(int swordID) {
		// The old sword gets its hide action before the factory builds the new one from the ID.
		// The new sword is shown, then both views are redrawn.
		PhotoEditorView mSwordV = (PhotoEditorView) findViewById(R.id.swordview);
		BaseSword mSword = mSwordV.getSword();
		if (mSword != null){
			mSword.onHideSwordAction();
		}
		mSword = getSwordFactory().createSwordByData(swordID);
		mSwordV.setSword(mSword);
		mSword.onShowSwordAction();
		
		mSwordV.invalidate();
		rootView.invalidate();

		selectedSwordCounter++;

		if (mDrawer.isMenuVisible()) {
			mDrawer.closeMenu();
		}
		// The counter only grows, so the rate dialog is considered only on the third sword change,
		// at most once per activity instance, and only when RateUsDialog allows it.
		if (selectedSwordCounter == 3) {
			if (RateUsDialog.shouldDialogBeShown(getApplication())) {
				RateUsDialog tmp = new RateUsDialog();
				tmp.setListener(new RateUsDialog.RateAppDialog() {				
					@Override
					public void onRateSelected(boolean rated, boolean dontremind) {
					}
				});
				tmp.show(getSupportFragmentManager(), "RATEUS");
			}
		}
	}
	
	/**
	 * Draws the sword overlay onto the given bitmap in place, using the root view width for
	 * scaling, and returns that same bitmap.
	 */
	public Bitmap takeScreenshot(Bitmap bitmap) {
		PhotoEditorView mPhotoEditorView = (PhotoEditorView) findViewById(R.id.swordview);
		Canvas canvas = new Canvas(bitmap);
		mPhotoEditorView.drawSwordWithLock(canvas,rootView.getWidth());
		return bitmap;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean used = false;
		// Back closes an open drawer. Otherwise it asks before exiting, and the Yes handler stops
		// sounds and runs exitApp.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mDrawer.isMenuVisible()){
				mDrawer.closeMenu();
			}else{
			/* Off-app */
				DialogFragment dialog = SaveDialog.createYesCancel(R.string.question_exitapp, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((PhotoEditorApplication) getApplication()).getSoundProvider().stopAllSounds();
						exitApp();
					}
				}, null);
				dialog.show(getSupportFragmentManager(), "QUIT_DIALOG");
			}
			used = true;
		} else {
			// Menu toggles the drawer, but the event still goes to the superclass and its result
			// is returned.
			if(keyCode == KeyEvent.KEYCODE_MENU){
				/*Toggle drawer */
				if(!mDrawer.isMenuVisible()){
					mDrawer.openMenu(true);
				}else{
					mDrawer.closeMenu();
				}
			}
			used = super.onKeyDown(keyCode, event);
		}

		return used;
	}

	/**
	 * The outro opens for a result; when it returns, onActivityResult finishes this activity.
	 */
	protected void exitApp() {
		Intent mainIntent = new Intent(this, OutroActivity.class);
		startActivityForResult(mainIntent, CODE_EXITGAME);
		overridePendingTransition(R.anim.main_fadein,R.anim.main_fadeout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery results are ignored, an edit result only deletes the temp capture file, and any
		// other code except exit goes to the superclass.
		if (!(requestCode == CODE_GALLERY || requestCode == CODE_EDITPHOTO)) {
			if (requestCode == CODE_EXITGAME) {
				finish();
			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}	else {
			if (requestCode == CODE_EDITPHOTO) {
				PhotoEditorView.removeTmpBitmap();
			}
		}
			
	}
	
	
	@Override
	public void onAddCoinForTime() {
		// Posting to the root view runs the coin update on the UI thread, whatever thread the
		// watchdog calls from.
		rootView.post(new Runnable() {			
			@Override
			public void run() {
				addCoinsAnimated(1);				
			}
		});
	}
	
	@Override
	public void onShowDefenderAd() {
	}

	
	@Override
	protected boolean activityShouldShowIdleCommercials() {
		// Idle commercials are allowed on this screen, unlike the photo capture screen.
		return true;
	}
}
