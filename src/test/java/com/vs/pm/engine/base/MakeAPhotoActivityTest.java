/*
 * Checks the camera screen in three cases. With a reported preview surface and mounted external
 * storage, a taken picture is saved as tmpback.tmp and handed to the editor. Without a surface,
 * the shutter only shows a toast. Cancel asks before closing. Each test builds its own activity
 * through launch and drives the camera by calling the controller's picture callback directly.
 */
package com.vs.pm.engine.base;

import static com.vs.pm.engine.TestSupport.click;
import static com.vs.pm.engine.TestSupport.field;
import static com.vs.pm.engine.TestSupport.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.vs.pm.engine.photoeditor.advanced.AdvancedTouchBasedImageEditor;
import com.vs.pm.engine.utils.CameraController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

@RunWith(RobolectricTestRunner.class)
public class MakeAPhotoActivityTest {

    private MakeAPhotoActivity launch() {
        return Robolectric.buildActivity(MakeAPhotoActivity.class).setup().get();
    }

    @Test
    public void withTheCameraReadyAPictureOpensTheEditorAndItsReturnClosesTheScreen() throws Exception {
        // Set before launch so the screen can write the picture file to external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MakeAPhotoActivity screen = launch();
        FrameLayout preview = screen.findViewById(R.id.placefor_preview);
        // Reporting a 480 by 800 surface makes the camera ready; the second test leaves this step
        // out and so gets the camera problem toast.
        shadowOf((SurfaceView) preview.getChildAt(0)).getFakeSurfaceHolder().emitSurfaceChanged(0, 480, 800);
        screen.findViewById(R.id.screenshotbutton).performClick();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        CameraController camera = (CameraController) field(screen, "mCameraController");
        // Delivers a 1200 by 1600 picture as the camera's result.
        camera.onPictureTaken(jpeg.toByteArray(), (Camera) field(camera, "mCamera"));

        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
        assertEquals(AdvancedTouchBasedImageEditor.class.getName(), edit.intent.getComponent().getClassName());
        File photo = new File(Environment.getExternalStorageDirectory(), "tmpback.tmp");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), bounds);
        // Only the bounds are decoded: the saved file is 480 by 800, the size of the reported
        // surface, not the 1200 by 1600 of the picture.
        assertEquals(480, bounds.outWidth);
        assertEquals(800, bounds.outHeight);

        // A successful return from the editor deletes the temporary photo and finishes the screen.
        shadow.receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertFalse(photo.exists());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutACameraTheShutterShowsTheCameraProblem() {
        MakeAPhotoActivity screen = launch();
        screen.findViewById(R.id.screenshotbutton).performClick();
        assertEquals(screen.getString(R.string.toast_problemwithcamera), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void cancelAsksAndYesClosesTheScreen() throws Exception {
        MakeAPhotoActivity screen = launch();
        screen.findViewById(R.id.cancelbutton).performClick();
        DialogFragment ask = waitForDialog(screen, "DIALOG_CANCEL");
        // Showing the dialog alone must not close the screen.
        assertFalse(screen.isFinishing());
        click(ask, R.id.dialog_yes);
        assertTrue(screen.isFinishing());
    }
}
