/*
 * Tests circle objects through Shockwave. Progress runs from the screen border at 0 to the inner
 * circle at 100, and collisions need nearby angle and progress. Positions follow from angle and
 * progress. A shockwave fades and is deleted within a second.
 */
package com.vs.pm.engine.game.gameplay.circleobj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircleObjectRulesTest {

    @Test
    public void movementStaysBetweenTheEdgeAndTheCentre() {
        Shockwave wave = new Shockwave();
        wave.movesToInside = true;
        wave.progress = 98;
        // Moving inward from 98 for 500 ms would pass 100, so progress is held at 100.
        wave.updateMove(500);
        assertEquals(100f, wave.progress, 0.001f);
        wave.movesToInside = false;
        wave.updateMove(500);
        // Moving outward for 500 ms takes progress from 100 to 95.
        assertEquals(95f, wave.progress, 0.001f);
    }

    @Test
    public void objectsCollideOnlyWhenCloseInAngleAndProgress() {
        Shockwave a = new Shockwave();
        Shockwave b = new Shockwave();
        b.angle = (float) Math.toRadians(10);
        b.progress = 97;
        // With b at progress 97, b 10 degrees away from a collides with it; at 20 degrees it does
        // not, and neither does b at the same angle with progress 90.
        assertTrue(a.checkCollision(b));
        b.angle = (float) Math.toRadians(20);
        assertFalse(a.checkCollision(b));
        b.angle = 0;
        b.progress = 90;
        assertFalse(a.checkCollision(b));
        a.angle = 0.05f;
        b.angle = (float) (Math.PI * 2) - 0.05f;
        b.progress = 100;
        // Angles of 0.05 and 2π minus 0.05 lie 0.1 rad apart across zero, and they collide.
        assertTrue(a.checkCollision(b));
    }

    @Test
    public void positionRunsFromTheScreenBorderToTheInnerCircle() {
        Shockwave wave = new Shockwave();
        wave.angle = 0;
        wave.progress = 0;
        // With arguments 540, 480 and 100, progress 0 at angle 0 puts the point 480 below y 480.
        assertEquals(960, wave.getPositionOnView(540, 480, 100).y);
        wave.progress = 50;
        // At progress 50 the distance is 100 plus 190, which is 290.
        assertEquals(480 + 290, wave.getPositionOnView(540, 480, 100).y);
        // Half of the way from the border (480) to the inner circle (100).
        assertEquals(190f, wave.getPathLeng(540, 480, 100), 0.01f);
        wave.angle = (float) (Math.PI / 2);
        wave.progress = 100;
        CircleObject.PositionHelper inner = wave.getPositionOnView(540, 480, 100);
        // At angle π/2 and progress 100 the point lies 100 to the right of x 540.
        assertEquals(640, inner.x);
        assertEquals(480, inner.y);
    }

    @Test
    public void aShockwaveFadesOutwardWithinASecondAndIsThenDeleted() {
        Shockwave wave = new Shockwave();
        wave.initiate(0, 0, 0);
        // Alpha starts at 200 and drops by 100 in 500 ms.
        assertEquals(200, wave.getAlpha());
        wave.updateMove(500);
        assertEquals(100, wave.getAlpha());
        Bitmap screen = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Bitmap sprite = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        sprite.eraseColor(Color.RED);
        wave.draw(new Canvas(screen), sprite, 0, true, 1, 1);
        // Pixel 200, 300 of the drawn sprite carries the wave's alpha of about 100.
        assertEquals(100, Color.alpha(screen.getPixel(200, 300)), 2);
        assertFalse(wave.shouldBeDeleted());
        wave.updateMove(500);
        // After a further 500 ms, one second in all, the wave is due for deletion.
        assertTrue(wave.shouldBeDeleted());
    }
}
