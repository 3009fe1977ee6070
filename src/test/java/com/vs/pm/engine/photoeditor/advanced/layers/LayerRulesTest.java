/*
 * Unit rules for layers: how LayerView removes layers, and how a SpriteLayer's flips and alpha
 * behave, including the colour actually drawn at half opacity.
 */
package com.vs.pm.engine.photoeditor.advanced.layers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

@RunWith(RobolectricTestRunner.class)
public class LayerRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Two drawable ids and a caption; every test gets a new, unflipped and fully opaque sprite.
     */
    private SpriteLayer sprite() {
        return new SpriteLayer(R.drawable.sprite1, R.drawable.sprite1m, "Addon #1", context);
    }

    @Test
    public void removingALayerKeepsTheLastOneAndIgnoresPositionsPastTheEnd() {
        LayerView view = new LayerView(context, null);
        SpriteLayer first = sprite();
        view.addLayer(first);
        view.addLayer(sprite());
        // Index 5 is past the end and is ignored. After index 1 is removed, removing index 0 also
        // does nothing, because the last layer is kept.
        view.removeLayer(5);
        assertEquals(2, view.getLayers().size());
        view.removeLayer(1);
        view.removeLayer(0);
        assertEquals(1, view.getLayers().size());
        assertSame(first, view.getLayers().get(0));
    }

    @Test
    public void flipsToggleAndAlphaFadesTheDrawnSprite() {
        SpriteLayer layer = sprite();
        // Each setter toggles its flag, so calling setFlipPoziom a second time clears it.
        layer.setFlipPoziom();
        layer.setFlipPion();
        assertTrue(layer.isFlipPoziom() && layer.isFlipPion());
        layer.setFlipPoziom();
        assertFalse(layer.isFlipPoziom());

        assertEquals(255, layer.getAlphaPercentage255());
        layer.setAlphaPercentage(50);
        // 50% of 255 is 127.5, which comes out as 127.
        assertEquals(127, layer.getAlphaPercentage255());
        Bitmap canvas = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        new Canvas(canvas).drawColor(Color.WHITE);
        // The point (80, 100) is inside the sprite when it is drawn into a 480x800 white canvas.
        layer.draw(new Canvas(canvas), 480, 800);
        int pixel = canvas.getPixel(80, 100);
        // Half of the sprite's 0x8A blue over white.
        assertEquals((0x8A + 0xFF) / 2, Color.blue(pixel), 3);
        // Half of 0x1E over white: (30 + 255) / 2 = 142, within 3.
        assertEquals((0x1E + 0xFF) / 2, Color.red(pixel), 3);
    }
}
