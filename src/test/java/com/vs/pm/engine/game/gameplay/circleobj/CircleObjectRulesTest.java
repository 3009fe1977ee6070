package com.vs.pm.engine.game.gameplay.circleobj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
        wave.updateMove(500);
        assertEquals(100f, wave.progress, 0.001f);
        wave.movesToInside = false;
        wave.updateMove(500);
        assertEquals(95f, wave.progress, 0.001f);
    }

    @Test
    public void objectsCollideOnlyWhenCloseInAngleAndProgress() {
        Shockwave a = new Shockwave();
        Shockwave b = new Shockwave();
        b.angle = (float) Math.toRadians(10);
        b.progress = 97;
        assertTrue(a.checkCollision(b));
        b.angle = (float) Math.toRadians(20);
        assertFalse(a.checkCollision(b));
        b.angle = 0;
        b.progress = 90;
        assertFalse(a.checkCollision(b));
    }

    @Test
    public void positionRunsFromTheScreenBorderToTheInnerCircle() {
        Shockwave wave = new Shockwave();
        wave.angle = 0;
        wave.progress = 0;
        assertEquals(960, wave.getPositionOnView(540, 480, 100).y);
        wave.progress = 50;
        assertEquals(480 + 290, wave.getPositionOnView(540, 480, 100).y);
        wave.angle = (float) (Math.PI / 2);
        wave.progress = 100;
        CircleObject.PositionHelper inner = wave.getPositionOnView(540, 480, 100);
        assertEquals(640, inner.x);
        assertEquals(480, inner.y);
    }

    @Test
    public void aShockwaveFadesOutwardWithinASecondAndIsThenDeleted() {
        Shockwave wave = new Shockwave();
        wave.initiate(0, 0, 0);
        assertEquals(200, wave.getAlpha());
        wave.updateMove(500);
        assertEquals(100, wave.getAlpha());
        assertFalse(wave.shouldBeDeleted());
        wave.updateMove(500);
        assertTrue(wave.shouldBeDeleted());
    }
}
