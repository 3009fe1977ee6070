package com.vs.pm.engine.utils;

import static com.vs.pm.engine.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

import com.vs.pm.engine.base.BitmapManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

@RunWith(RobolectricTestRunner.class)
public class CameraAndBitmapRulesTest {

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
        assertEquals(600, pictureX(3264, 2448));
        assertEquals(480, pictureX(300, 500));
        assertEquals(-1, new CameraController(LayoutInflater.from(app()).inflate(R.layout.activity_makeaphoto, null), app()).getPictureX());
    }

    @Test
    public void bitmapsAreCachedUntilTheStorageIsCleared() throws Exception {
        File file = new File(app().getCacheDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(800, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BitmapManager manager = new BitmapManager();
        Bitmap full = manager.getBitmap(file.getPath());
        assertSame(full, manager.getBitmap(file.getPath()));
        Bitmap small = manager.getBitmapM(file.getPath());
        assertEquals(300, small.getHeight());
        assertEquals(200, small.getWidth());
        assertNull(manager.getBitmap("/missing.png"));

        manager.clearStorage();
        assertTrue(full.isRecycled() && small.isRecycled());
        Bitmap again = manager.getBitmap(file.getPath());
        assertTrue(again != full && !again.isRecycled());
    }
}
