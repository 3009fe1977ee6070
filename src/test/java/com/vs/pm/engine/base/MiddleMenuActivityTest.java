/*
 * Exercises the main menu: picking a gallery image, cropping it to 480 by 800 and opening it in
 * the editor. It also covers the camera and saved-images buttons, the news dialog with its
 * one-time reward, and the back key. Content URIs are faked with a RoboCursor registered on the
 * activity's content resolver. Each follow-up screen is built from the intent the previous one
 * started, so pick, crop and edit run in order with a result fed back at each step.
 */
package com.vs.pm.engine.base;

import static com.vs.pm.engine.TestSupport.account;
import static com.vs.pm.engine.TestSupport.click;
import static com.vs.pm.engine.TestSupport.idle;
import static com.vs.pm.engine.TestSupport.near;
import static com.vs.pm.engine.TestSupport.storeServerConfig;
import static com.vs.pm.engine.TestSupport.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.widget.ListView;

import com.android.camera.CropImageActivity;
import com.vs.pm.engine.game.creatures.Player;
import com.vs.pm.engine.photoeditor.advanced.AdvancedTouchBasedImageEditor;
import com.vs.pm.engine.photoeditor.advanced.layers.LayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

@RunWith(RobolectricTestRunner.class)
public class MiddleMenuActivityTest {

    private MiddleMenuActivity launch() {
        return Robolectric.buildActivity(MiddleMenuActivity.class).setup().get();
    }

    @Test
    public void aPickedImageIsCroppedTo480x800AndOpensInTheEditor() throws Exception {
        // This 600 by 600 solid green PNG in external storage is the file the fake cursor row
        // points to.
        File picture = new File(Environment.getExternalStorageDirectory(), "picked.png");
        Bitmap source = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        new Canvas(source).drawColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A query on this URI gets one row back, holding the file path and the display name.
        Uri picked = Uri.parse("content://gallery/images/7");
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(MediaStore.Images.ImageColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME));
        row.setResults(new Object[][] {{picture.getAbsolutePath(), "picked.png"}});

        MiddleMenuActivity menu = launch();
        ShadowActivity shadow = shadowOf(menu);
        shadowOf(menu.getContentResolver()).setCursor(picked, row);
        menu.findViewById(R.id.menu_select_file).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning the URI from the picker makes the menu query it, and the row must be closed
        // afterwards.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(row.isClosed());

        Intent cropIntent = shadow.getNextStartedActivityForResult().intent;
        // The crop screen runs with the menu's crop intent; it must report RESULT_OK after writing
        // tmpback.tmp.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "tmpback.tmp").getPath(), bounds);
        // The square 600 by 600 source comes out as 480 by 800.
        assertEquals(480, bounds.outWidth);
        assertEquals(800, bounds.outHeight);

        // Feeding the crop result back makes the menu start the editor.
        shadow.receiveResult(cropIntent, Activity.RESULT_OK, null);
        Intent edit = shadow.getNextStartedActivityForResult().intent;
        assertEquals(AdvancedTouchBasedImageEditor.class.getName(), edit.getComponent().getClassName());
        AdvancedTouchBasedImageEditor editor = Robolectric.buildActivity(AdvancedTouchBasedImageEditor.class, edit).setup().get();
        LayerView layers = editor.findViewById(R.id.layerview);
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // The layer view is laid out and drawn at 480 by 800 by hand, and its centre pixel at 240,
        // 400 must be close to the source's green.
        layers.layout(0, 0, 480, 800);
        layers.draw(new Canvas(screen));
        assertTrue(near(Color.GREEN, screen.getPixel(240, 400)));
    }

    @Test
    public void anImageFromAProviderWithoutFilePathsIsCroppedFromItsUri() throws Exception {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, image);
        Uri picked = Uri.parse("content://documents/image/8");
        RoboCursor row = new RoboCursor();
        // This cursor offers only a display name, so it gives no path, and the image is read
        // through the input stream registered for the URI.
        row.setColumnNames(Arrays.asList(MediaStore.MediaColumns.DISPLAY_NAME));
        row.setResults(new Object[][] {{"picked.png"}});

        MiddleMenuActivity menu = launch();
        ShadowActivity shadow = shadowOf(menu);
        shadowOf(menu.getContentResolver()).setCursor(picked, row);
        shadowOf(menu.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image.toByteArray()));
        menu.findViewById(R.id.menu_select_file).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(row.isClosed());
        Intent cropIntent = shadow.getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        // Cropping still succeeds when the image can only be read from its URI.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
    }

    @Test
    public void theCameraButtonOpensTheCameraScreen() {
        MiddleMenuActivity menu = launch();
        menu.findViewById(R.id.menu_select_camera).performClick();
        assertEquals(MakeAPhotoActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theGalleryButtonWithoutSavedImagesOnlyShowsAToast() {
        MiddleMenuActivity menu = launch();
        menu.findViewById(R.id.menu_select_gallery).performClick();
        // Without saved images no activity starts; only the error toast appears.
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals(menu.getString(R.string.error_noimages), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPostsFirstClickGivesCoinsAndGemsOnceAndOpensItsUrl() throws Exception {
        // The stored server config supplies the two news posts that the NEWS dialog shows.
        storeServerConfig(true);
        MiddleMenuActivity menu = launch();
        DialogFragment news = waitForDialog(menu, "NEWS");
        ListView posts = news.getView().findViewById(R.id.listview);
        assertEquals(2, posts.getAdapter().getCount());

        // Clicking the same post twice must pay only once, 500 coins and 3 gems, and must open the
        // post's address with ACTION_VIEW.
        posts.performItemClick(null, 0, 0);
        posts.performItemClick(null, 0, 0);
        assertEquals(500, Player.getAmountOfCoins(account()));
        assertEquals(3, Player.getAmountOfGems(account()));
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1:8765/page.html?news", open.getDataString());

        // The dialog's yes dismisses it.
        click(news, R.id.dialog_yes);
        assertFalse(news.isAdded());
    }

    @Test
    public void backAsksAndYesGoesToTheOutro() throws Exception {
        MiddleMenuActivity menu = launch();
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        DialogFragment ask = waitForDialog(menu, "QUIT_DIALOG");
        assertNotNull(ask);
        click(ask, R.id.dialog_yes);
        // Runs the work queued by the yes click before the next activity is checked.
        idle(10);
        assertEquals(OutroActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // The menu finishes as the outro starts.
        assertTrue(menu.isFinishing());
    }
}
