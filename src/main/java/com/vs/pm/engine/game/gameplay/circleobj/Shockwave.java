/*
 * Circle object that starts at full progress and moves outward, fading as progress drops. It
 * reports itself for deletion once progress reaches 0.
 */
package com.vs.pm.engine.game.gameplay.circleobj;

public class Shockwave extends DrawableCircleObject{
    public int strenghtPercentage;
    
    private long id;
    private static long idCounter = 0l;
    
    
    public Shockwave(){
    // Each instance takes the next value of the shared static counter as its id.
    id                  = idCounter++;
        movesToInside = false;
        progress = 100;
    }
    @Override
    protected float getScale() {
        return 1;
    }
    @Override
    protected int getAlpha() {
        // Progress 100 gives 200. The value falls to 0 as the wave leaves, and draw clamps it to
        // 0..255.
        return (int)(progress*2);
    }
    @Override
    public boolean shouldBeDeleted() {
        return (progress<=0);
    }
    public long getID() {
        return id;
    }
    
    public void initiate(int centerX, int centerY, int distanceFromCenter) {
        // At 100 points per second, updateMove takes progress from 100 to 0 in about one second of
        // total msecs.
        progressGainPerSec = 100;
    }
    public int getBaseStr() {
        return strenghtPercentage;
    }
}
