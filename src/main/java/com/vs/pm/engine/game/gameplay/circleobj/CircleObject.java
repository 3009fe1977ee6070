package com.vs.pm.engine.game.gameplay.circleobj;

public abstract class CircleObject {
    // relation to center
    public  float           angle               = 0;                            // rad
    public  float           progress            = 0;                            // 0 at the edge, 100 completely inside circle
    public  boolean         movesToInside       = true;                         // direction of movement
    protected float         progressGainPerSec  = 10;                           // progress points per sec
        
    //out variables
    public float            lenght;                                           // current lenght of the path from edge to the current position
    public  int                 size                = 0;                            // size in pixels
    
    //static config
    public static int       distanceFromCenter  = 0;
    
    
    /**
     * Clamps before and after the step so progress stays within 0..100 even if it was set out of
     * range from outside.
     */
    public void updateMove(long msecs) {
        normalizeProgress();
        if(movesToInside) {
            // For example, 500 ms at the default 10 points per second adds 5 points.
            progress += ((msecs*getProgressGainPerSec())/1000);
        } else {
            progress -= ((msecs*getProgressGainPerSec())/1000);
        }
        normalizeProgress();
        
    }
    
    public boolean checkCollision(CircleObject sec) {
        final float diffOfAnglesThatCollides = (float) Math.toRadians(15);
        final float progressDiffThatCollides = 5f;
        
        // Objects collide when their angles differ by less than 15 degrees (about 0.26 rad) and
        // their progress differs by less than 5 points. The difference is taken the short way
        // round the circle, so angles just above 0 and just below 2π are close.
        float diffOfAngles = (float) (Math.abs(this.angle - sec.angle) % (Math.PI*2));
        diffOfAngles = Math.min(diffOfAngles, (float) (Math.PI*2) - diffOfAngles);
        if(diffOfAngles < diffOfAnglesThatCollides && Math.abs(this.progress - sec.progress) < progressDiffThatCollides) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Maps angle and progress to a pixel. Progress 100 puts the object
     * lenghtOfInnerInaccessibleArea from the center, and progress 0 puts it on the screen border
     * along the ray at this angle.
     */
    public PositionHelper getPositionOnView(int centerX, int centerY, int lenghtOfInnerInaccessibleArea) {
        normalizeAngle();
        normalizeProgress();
        
        // Angle between the vertical axis and the ray to a screen corner. For a 540x960 center it
        // is atan2(540, 960), about 0.51 rad.
        float alfa = (float) Math.atan2(centerX,centerY);
        
        float slope; // direct term on screen border
        
        // Rays within alfa of straight down or straight up hit the top or bottom edge, so the
        // distance to the border is centerY/|cos|. Other rays hit a side edge.
        if(this.angle < alfa || this.angle > (Math.PI*2) - alfa || (this.angle > Math.PI-alfa && this.angle < Math.PI+alfa)) {  //Screen vertical
            slope = Math.abs((float) (centerY/Math.cos(this.angle)));
        } else { // Screen horizontal
            slope = Math.abs((float) (centerX/Math.sin(this.angle)));
        }
        
        // Linear blend between border and inner radius. With inner 100, border distance 500 and
        // progress 50: 100 + 400*0.5 = 300.
        float result = lenghtOfInnerInaccessibleArea + (slope - lenghtOfInnerInaccessibleArea) * ((100.0f - this.progress) / 100.0f);
        
        lenght = slope - result;
        
        float y = (float) (centerY+result*Math.cos(this.angle));
        float x = (float) (centerX+result*Math.sin(this.angle));
        
        PositionHelper output = new PositionHelper();
        output.x = (int)x;
        output.y = (int)y;
        return output;
    }
    
    public float getPathLeng(int centerX, int centerY, int lenghtOfInnerInaccessibleArea) {
        if(lenght>0) {
            return lenght;
        }
        else {
            getPositionOnView(centerX, centerY, lenghtOfInnerInaccessibleArea);
            return lenght;
        }
    }
    protected void normalizeProgress() {
        if(progress<0) {
            progress = 0;
        }
        if(progress>100) {
            progress = 100;
        }
    }
    /**
     * Brings angle into [0, 2π) so the sector test in getPositionOnView compares like ranges.
     */
    private void normalizeAngle() {
        while(angle>=(Math.PI*2)) {
            angle -= (Math.PI*2);
        }
        while(angle<0) {
            angle += (Math.PI*2);
        }
    }
    private boolean equals(float d1, float d2) {
        final float area = 0.0001f;
        if(d1 == d2) {
            return true;
        }
        if(Math.abs(d1-d2)<area) {
            return true;
        }
        return false;
    }
    
    public class PositionHelper {
        public int x;
        public int y;
    }
    
    public abstract boolean shouldBeDeleted();
    public float getProgressGainPerSec() {
        return progressGainPerSec;
    }
    public void setProgressGainPerSec(float progressGainPerSec) {
        this.progressGainPerSec = progressGainPerSec;
    }
}
