/*
 * Drives the live sword screen under Robolectric and covers the sword drawer, buying a sword, the
 * sound switch, accelerometer gestures, the camera shutter and the back key. setUp stores a server
 * config and adds a shadow accelerometer to the sensor service. Only after that does it build the
 * activity, so the screen finds the sensor when it starts. Every test then works on that one
 * activity and reads private fields by name through field where no view exposes them. shake pushes
 * one reading to all registered sensor listeners, and the gesture tests follow each push with a
 * zero reading.
 */
package com.vs.pm.engine.base;

import static com.vs.pm.engine.TestSupport.account;
import static com.vs.pm.engine.TestSupport.app;
import static com.vs.pm.engine.TestSupport.click;
import static com.vs.pm.engine.TestSupport.field;
import static com.vs.pm.engine.TestSupport.idle;
import static com.vs.pm.engine.TestSupport.storeServerConfig;
import static com.vs.pm.engine.TestSupport.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vs.pm.engine.game.creatures.Player;
import com.vs.pm.engine.photoeditor.PhotoEditorView;
import com.vs.pm.engine.photoeditor.advanced.AdvancedTouchBasedImageEditor;
import com.vs.pm.engine.utils.CameraController;
import com.vs.pm.engine.utils.SoundProvider;

import net.simonvt.menudrawer.MenuDrawer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowVibrator;

import java.io.ByteArrayOutputStream;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

@RunWith(RobolectricTestRunner.class)
public class LiveViewActivityTest {
    /**
     * The activity that setUp builds fresh for each test.
     */
    private LiveViewActivity live;
    /**
     * Registered before the activity is built; shake sends its readings on this same sensor
     * object.
     */
    private Sensor accelerometer;

    @Before
    public void setUp() throws Exception {
        storeServerConfig(true);
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // If the sensor were added after buildActivity, the screen would have no accelerometer to
        // listen to.
        shadowOf(sensors).addSensor(accelerometer);
        live = Robolectric.buildActivity(LiveViewActivity.class).setup().get();
        // Runs the main looper work queued while the screen starts.
        idle(100);
    }

    private void shake(float x, float y, float z) {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        // Delivers x, y and z as one reading to every listener the activity registered.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {x, y, z}).build());
    }

    private PhotoEditorView swordView() {
        return live.findViewById(R.id.swordview);
    }

    @Test
    public void theDrawerListsTheSwordsAndChoosingOneShowsIt() {
        // The screen opens on the first sword of the factory list.
        assertEquals("Steel sword", swordView().getSword().getLabelName());
        GridView grid = live.findViewById(R.id.swordselection_gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 is the second of the two grid items.
        grid.performItemClick(null, 1, 1);
        idle(10);
        assertEquals("Gold sword", swordView().getSword().getLabelName());
    }

    @Test
    public void aBoughtSwordIsTheOneANewScreenShows() throws Exception {
        SidePanelContentController side = (SidePanelContentController) field(live, "mSideController");
        // Asking to buy the second listed sword shows the BUY dialog, and its yes confirms the
        // purchase.
        side.askforbuy(live.getSwordFactory().listSwords().get(1));
        click(waitForDialog(live, "BUY"), R.id.dialog_yes);
        // This second activity is built from scratch and reads the stored choice, so the purchase
        // must have been saved and not only applied to the first screen.
        LiveViewActivity again = Robolectric.buildActivity(LiveViewActivity.class).setup().get();
        assertEquals("Gold sword", ((PhotoEditorView) again.findViewById(R.id.swordview)).getSword().getLabelName());
    }

    @Test
    public void theSoundSwitchFlipsItsIconAndIsRemembered() {
        ImageView sound = live.findViewById(R.id.toolbar_soundswitcher);
        assertEquals(R.drawable.saber_0000_sound_on, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertEquals(R.drawable.saber_0001_sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        // After one click, both the side panel setting and the account must report the sound as
        // off.
        assertFalse(SidePanelContentController.isSoundOn(live));
        assertFalse(account().checkSound());
    }

    @Test
    public void shakingOnTwoAxesHitsAndOnThreeHitsAndRuns() throws Exception {
        SoundPool pool = (SoundPool) field(app().getSoundProvider(), "mSoundPool");
        ShadowVibrator vibrator = shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE));
        // A reading on two non-zero axes followed by a rest counts as a hit: 200 ms of vibration,
        // one coin and the first sound of the first live sword.
        shake(-5, -5, 0);
        shake(0, 0, 0);
        assertEquals(200, vibrator.getMilliseconds());
        assertEquals(1, Player.getAmountOfCoins(account()));
        assertTrue(shadowOf(pool).wasPathPlayed(account().getLiveSwords().get(0).getSoundUrl1()));
        // A real pool plays nothing before the load completes, so it is played then.
        shadowOf(pool).clearPlayed();
        shadowOf(pool).notifyPathLoaded(account().getLiveSwords().get(0).getSoundUrl1(), true);
        assertTrue(shadowOf(pool).wasPathPlayed(account().getLiveSwords().get(0).getSoundUrl1()));

        // Real time passes between gestures, so the next shake comes at least 300 ms after the
        // last one.
        Thread.sleep(300);
        // All three axes non-zero make a hit and run: coins go from 1 to 4 and the second sound
        // plays.
        shake(-5, -5, -5);
        shake(0, 0, 0);
        assertEquals(4, Player.getAmountOfCoins(account()));
        assertTrue(shadowOf(pool).wasPathPlayed(account().getLiveSwords().get(0).getSoundUrl2()));
        TextView coins = live.findViewById(R.id.coin_txt);
        // The coin label updates later than the account. This loop polls up to 50 times, sleeping
        // 20 ms and running the looper each time, about a second in all.
        for (int i = 0; i < 50 && !"4".equals(coins.getText().toString()); i++) {
            Thread.sleep(20);
            idle(10);
        }
        assertEquals("4", coins.getText().toString());

        Thread.sleep(300);
        // With no sword set, hitnrun(5) must pay nothing, so the count stays at 4.
        swordView().setSword(null);
        live.hitnrun(5);
        assertEquals(4, Player.getAmountOfCoins(account()));
    }

    @Test
    public void theScreenshotWithACameraPictureOpensTheEditor() throws Exception {
        FrameLayout preview = live.findViewById(R.id.placefor_preview);
        // Reporting a 480 by 800 surface readies the camera preview before the shutter is used.
        shadowOf((SurfaceView) preview.getChildAt(0)).getFakeSurfaceHolder().emitSurfaceChanged(0, 480, 800);
        ImageView shutter = live.findViewById(R.id.screenshotbutton);
        // The shutter reacts to a touch sequence; after down and up its icon shows the photo
        // drawable.
        shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(R.drawable.photo, shadowOf(shutter.getDrawable()).getCreatedFromResId());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 600 by 800 JPEG goes straight to the controller's picture callback, together with the
        // camera the controller holds, as if that camera had taken it.
        Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        ((CameraController) field(live, "mCameraController")).onPictureTaken(jpeg.toByteArray(), (Camera) field(field(live, "mCameraController"), "mCamera"));
        Intent edit = shadowOf(live).getNextStartedActivity();
        assertEquals(AdvancedTouchBasedImageEditor.class.getName(), edit.getComponent().getClassName());
    }

    @Test
    public void backClosesAnOpenDrawerElseAsksBeforeTheOutro() throws Exception {
        MenuDrawer drawer = (MenuDrawer) field(live, "mDrawer");
        // Opened without animation so that the first back key finds the drawer visible.
        drawer.openMenu(false);
        // While the drawer is open, back only closes it and adds no quit dialog.
        live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(1000);
        assertFalse(drawer.isMenuVisible());
        assertTrue(live.getSupportFragmentManager().findFragmentByTag("QUIT_DIALOG") == null);

        // With the drawer closed, back shows QUIT_DIALOG, and its yes starts the outro screen for
        // a result.
        live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        DialogFragment ask = waitForDialog(live, "QUIT_DIALOG");
        assertNotNull(ask);
        click(ask, R.id.dialog_yes);
        assertEquals(OutroActivity.class.getName(), shadowOf(live).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
