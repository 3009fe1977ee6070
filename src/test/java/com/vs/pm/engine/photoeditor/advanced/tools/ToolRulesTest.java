/*
 * Checks the angle helpers shared through Tool, and how ToolResize turns a drag into a scale and
 * clamps it to the range 0.1 to 6.
 */
package com.vs.pm.engine.photoeditor.advanced.tools;

import static org.junit.Assert.assertEquals;

import com.vs.pm.engine.photoeditor.advanced.layers.SpriteLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolRulesTest {

    @Test
    public void angleHelpersWrapIntoRange() {
        Tool tool = new ToolRotate();
        // Angles wrap into [0, 360): -30 becomes 330 and 720 becomes 0. FindAngleDelta gives the
        // short signed turn, so 350 to 10 is 20 one way and -20 the other. Two lines from the
        // origin along -y and -x meet at 90°.
        assertEquals(330f, tool.ClipAngleTo0_360(-30), 0.001f);
        assertEquals(0f, tool.ClipAngleTo0_360(720), 0.001f);
        assertEquals(20f, tool.FindAngleDelta(10, 350), 0.001f);
        assertEquals(-20f, tool.FindAngleDelta(350, 10), 0.001f);
        assertEquals(90f, tool.angleBtwLines(0, 0, 0, -10, 0, 0, -10, 0), 0.001f);
    }

    @Test
    public void resizingStartsFromTheTouchSizeAndClampsBetweenATenthAndSix() {
        // A sprite with no image names, so only its size and scale values are used.
        SpriteLayer layer = new SpriteLayer("none", "none", RuntimeEnvironment.getApplication());
        ToolResize resize = new ToolResize();
        resize.initializeTouchStart(layer, 0, 0, 100, 10);
        // A first drag of 10 across a 1000 wide view adds 3 degrees' worth: 1/30.
        resize.updateBufferedPosition(layer, 10, 0, 1000, 1000);
        assertEquals(1f + 1f / 30, layer.getScaleX(), 0.001f);
        // A very large drag forward clamps both size and scaleX to 6, and a very large drag
        // backward clamps them to 0.1.
        resize.updateBufferedPosition(layer, 10000, 0, 1000, 1000);
        assertEquals(6f, layer.getSize(), 0.001f);
        assertEquals(6f, layer.getScaleX(), 0.001f);
        resize.updateBufferedPosition(layer, -10000, 0, 1000, 1000);
        assertEquals(0.1f, layer.getSize(), 0.001f);
        assertEquals(0.1f, layer.getScaleX(), 0.001f);
    }
}
