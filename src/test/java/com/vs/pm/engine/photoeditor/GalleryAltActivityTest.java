/*
 * Checks the gallery round trip. Two PNGs and a text file are written into the DCIM folder, and
 * the grid must list only the two images. Tapping the first one starts the full-screen screen with
 * that file's path as an extra. That screen is built from the captured intent and tested three
 * ways: share with no handler installed, open with a registered PNG viewer, and each back button
 * finishing its activity.
 */
package com.vs.pm.engine.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

@RunWith(RobolectricTestRunner.class)
public class GalleryAltActivityTest {

    @Test
    public void theGridShowsSavedImagesAndATapOpensOneToShareOrOpen() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "MensClothesPhotoMontage");
        dir.mkdirs();
        for (String name : new String[] {"one.png", "two.png"})
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        // A file that is not an image must be left out of the grid, so the count stays 2.
        new File(dir, "notes.txt").createNewFile();

        GalleryAltActivity gallery = Robolectric.buildActivity(GalleryAltActivity.class).setup().get();
        GridView grid = gallery.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        View screen = gallery.getWindow().getDecorView();
        // Robolectric does not lay out the window by itself. Measuring and laying out the decor
        // view at 480x800 makes the grid create its child views.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        assertEquals(2, grid.getChildCount());
        String first = (String) grid.getAdapter().getItem(0);
        // A null view is enough here; only position 0 and id 0 are passed to the click listener.
        grid.performItemClick(null, 0, 0);
        Intent show = shadowOf(gallery).getNextStartedActivity();
        assertEquals(first, show.getStringExtra(GalleryFullScreenImage.INTENTEXTRA_IMAGEFILE));

        // The captured intent is used to build the second activity, so it gets exactly the extra
        // the gallery sent.
        GalleryFullScreenImage image = Robolectric.buildActivity(GalleryFullScreenImage.class, show).setup().get();
        assertEquals(new File(first).getName(), ((TextView) image.findViewById(R.id.imagename)).getText().toString());
        image.findViewById(R.id.gallery_share).performClick();
        // No app handles the share intent yet, so nothing is started and a toast is shown instead.
        assertNull(shadowOf(image).getNextStartedActivity());
        assertEquals(image.getString(R.string.toast_problemnoappforshare), ShadowToast.getTextOfLatestToast());

        // A fake viewer activity with an ACTION_VIEW filter for image/png lets the open intent
        // resolve.
        ComponentName viewer = new ComponentName("org.viewer", "org.viewer.View");
        shadowOf(image.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/png");
        shadowOf(image.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        image.findViewById(R.id.gallery_open).performClick();
        Intent open = shadowOf(image).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The data Uri's path must be the same path the grid returned.
        assertEquals(first, open.getData().getPath());

        image.findViewById(R.id.gallery_back).performClick();
        assertTrue(image.isFinishing());
        gallery.findViewById(R.id.gallery_back).performClick();
        assertTrue(gallery.isFinishing());
    }
}
