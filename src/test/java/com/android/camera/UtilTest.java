/*
 * Robolectric tests of Util.transform on a bitmap painted as three colour stripes. They check the
 * output size, which stripe ends up at sampled pixels, and whether the source is recycled. With
 * both flags true the source is expected to be recycled, and with both false it stays usable.
 */
package com.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /** Left third red, middle third green, right third blue. */
    private static Bitmap stripes(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            paint.setColor(colors[i]);
            // Integer division places the stripe edges: width 900 gives 300 and 600, and width 300
            // gives 100 and 200.
            canvas.drawRect(i * width / 3, 0, (i + 1) * width / 3, height, paint);
        }
        return bitmap;
    }

    @Test
    public void aSourceIsScaledToCoverTheTargetAndCutToItsCentre() {
        Bitmap source = stripes(900, 300);
        // Covering 480x800 from 900x300 takes the larger factor, 800/300 rather than 480/900,
        // which gives 2400x800. A centred cut keeps columns 960 to 1440, which lie inside the
        // green band from 800 to 1600.
        Bitmap out = Util.transform(new Matrix(), source, 480, 800, true, true);
        assertEquals(480, out.getWidth());
        assertEquals(800, out.getHeight());
        // Scaled to 2400x800, the middle 480 columns are all green.
        assertEquals(Color.GREEN, out.getPixel(5, 400));
        // Column 474 is close to the right edge, so green must span the whole output width and not
        // only its centre.
        assertEquals(Color.GREEN, out.getPixel(474, 400));
        assertTrue(source.isRecycled());
    }

    @Test
    public void withoutScaleUpASmallerSourceKeepsItsSize() {
        Bitmap source = stripes(300, 900);
        Bitmap out = Util.transform(new Matrix(), source, 480, 800, false, false);
        // The width of 300 is under 480 and stays as it is. The height of 900 is over 800 and is
        // expected to be cut to 800 without scaling, so column 5 stays inside the red stripe at 0
        // to 99.
        assertEquals(300, out.getWidth());
        assertEquals(800, out.getHeight());
        assertEquals(Color.RED, out.getPixel(5, 400));
        assertTrue(!source.isRecycled());
    }
}
