/*
 * Checks bitmap rules through private members reached by reflection. CameraController's portrait
 * picture width comes from set camera sizes, and its static compress turns a landscape JPEG into a
 * 480x800 portrait. PhotoEditorView.convertToMutable is tested on an immutable bitmap, and
 * BitmapManager's cache is followed through repeat gets, a reduced copy and clearStorage.
 */
package com.vs.pm.engine.utils;

import static com.vs.pm.engine.TestSupport.app;
import static com.vs.pm.engine.TestSupport.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;

import com.vs.pm.engine.base.BitmapManager;
import com.vs.pm.engine.photoeditor.PhotoEditorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

@RunWith(RobolectricTestRunner.class)
public class CameraAndBitmapRulesTest {

    /**
     * Sets the private camX and camY fields, runs the private recalculateCam, then reads the
     * result back. Every call inflates a new layout and controller.
     */
    private static int pictureX(int cameraWidth, int cameraHeight) throws Exception {
        View root = LayoutInflater.from(app()).inflate(R.layout.activity_makeaphoto, null);
        CameraController camera = new CameraController(root, app());
        for (String name : new String[] {"camX", "camY"}) {
            Field field = CameraController.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setInt(camera, name.equals("camX") ? cameraWidth : cameraHeight);
        }
        Method recalculate = CameraController.class.getDeclaredMethod("recalculateCam");
        recalculate.setAccessible(true);
        recalculate.invoke(camera);
        return camera.getPictureX();
    }

    @Test
    public void thePictureWidthIsForAnEightHundredPixelTallPortrait() throws Exception {
        // Both expected widths are 800 times the shorter side over the longer one: 800 × 2448 /
        // 3264 = 600 and 800 × 300 / 500 = 480.
        assertEquals(600, pictureX(3264, 2448));
        assertEquals(480, pictureX(300, 500));
        // Before recalculateCam runs, the picture width is -1.
        assertEquals(-1, new CameraController(LayoutInflater.from(app()).inflate(R.layout.activity_makeaphoto, null), app()).getPictureX());
    }

    @Test
    public void aLandscapePictureUnder800TallIsTurnedToPortrait() throws Exception {
        // A 1024x768 landscape picture, red on the left half and blue on the right.
        Bitmap picture = Bitmap.createBitmap(1024, 768, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        canvas.drawRect(0, 0, 512, 768, red);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Method compress = CameraController.class.getDeclaredMethod("compress", Context.class, byte[].class);
        compress.setAccessible(true);
        // compress is static, so it is invoked with a null receiver.
        Bitmap photo = (Bitmap) compress.invoke(null, app(), jpeg.toByteArray());
        assertEquals(480, photo.getWidth());
        assertEquals(800, photo.getHeight());
        // The left half is now the top half.
        assertTrue(near(Color.RED, photo.getPixel(380, 100)));
        // The blue right half now sits at the bottom.
        assertTrue(near(Color.BLUE, photo.getPixel(100, 700)));
    }

    @Test
    public void withoutTheTempFileAPhotoIsMadeMutableInMemory() {
        // A directory is created at the temp.tmp path, so no regular file can be made there. The
        // test still expects a mutable copy.
        new File(Environment.getExternalStorageDirectory(), "temp.tmp").mkdirs();
        // copy(..., false) makes the input immutable.
        Bitmap photo = PhotoEditorView.convertToMutable(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false));
        assertTrue(photo.isMutable());
        assertEquals(20, photo.getWidth());
    }

    @Test
    public void bitmapsAreCachedUntilTheStorageIsCleared() throws Exception {
        File file = new File(app().getCacheDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(800, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BitmapManager manager = new BitmapManager();
        Bitmap full = manager.getBitmap(file.getPath());
        // Repeat gets of the same path return the same cached instance.
        assertSame(full, manager.getBitmap(file.getPath()));
        Bitmap small = manager.getBitmapM(file.getPath());
        assertFalse(small.isRecycled());
        // getBitmapM gives a quarter-size copy: 800x1200 becomes 200x300.
        assertEquals(300, small.getHeight());
        assertEquals(200, small.getWidth());
        // A missing file gives null, not an exception.
        assertNull(manager.getBitmap("/missing.png"));

        manager.clearStorage();
        // clearStorage recycles the cached bitmaps, so the next get decodes a new one.
        assertTrue(full.isRecycled() && small.isRecycled());
        Bitmap again = manager.getBitmap(file.getPath());
        assertTrue(again != full && !again.isRecycled());
    }
}
