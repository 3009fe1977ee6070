/*
 * A sword assembled from a blade, a handle and an action worker, which subclasses create through
 * the factory methods in configure. The draw methods work out the point where blade and handle
 * meet from the canvas size, then draw the blade first and the handle over it at that point.
 * Actions are passed to the worker with this sword's type. If shouldAutoConfigure is false,
 * configure must be called before drawing or before calling anything that reaches the blade or
 * handle.
 */
package com.vs.pm.engine.photoeditor;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.vs.pm.engine.base.PhotoEditorApplication;
import com.vs.pm.engine.photoeditor.swords.ActionWorker;
import com.vs.pm.engine.photoeditor.swords.SwordBlade;
import com.vs.pm.engine.photoeditor.swords.SwordHandle;

public abstract class BaseSword {
    protected SwordBlade mSwordBlade;
    private   SwordHandle mSwordHandle;
    protected ActionWorker mSwordActionWorker;
    
    private PhotoEditorApplication appContext;
    private int mType;
    private String mName;
    
    public interface SwordOpenListener{
        public void swordReadyToFight();
    }
    
    /**
     * configure runs here, inside BaseSword's constructor. The subclass's factory methods
     * therefore execute before the subclass's own field initializers.
     */
    public BaseSword(PhotoEditorApplication appContext, String name, int type) {
        this.appContext = appContext;
        mType = type;
        mName = name;
        if(shouldAutoConfigure())
            configure();
        
        markerPaint = new Paint();
        // A colour with alpha 0, so the marker circle drawn at the connection point is invisible.
        markerPaint.setColor(Color.argb(0, 0, 0, 0));
    }
    
    public void configure() {
        mSwordHandle = createSwordHandle(appContext);
        mSwordBlade = createSwordBlade(appContext);
        mSwordActionWorker = createSwordActionWorker(appContext);
    }
    
    public void clearCalculation(Canvas canvas) {
        calculateSword(canvas);
    }
    
    /**
     * Starting at -1 forces calculateSword on the first draw. After that it runs again only when
     * the canvas size changes.
     */
    int lastKnownW = -1;
    int lastKnownH = -1;

    public void draw(Canvas canvas, int vieww){
        
        if(canvas.getWidth()!=lastKnownW || canvas.getHeight()!=lastKnownH) {
            calculateSword(canvas);
            
            lastKnownH = canvas.getHeight();
            lastKnownW = canvas.getWidth();
        }
        
            // The blade is drawn before the handle, so the handle covers any overlap.
            mSwordBlade.draw(canvas, calculatedConnectionCenterX, calculatedConnectionCenterY);
            mSwordHandle.draw(canvas, calculatedConnectionCenterX, calculatedConnectionCenterY);
        
        canvas.drawCircle(calculatedConnectionCenterX, calculatedConnectionCenterY, 5, markerPaint);
    }
    
    Paint markerPaint;

    public void draw(Canvas canvas){
        
        if(canvas.getWidth()!=lastKnownW || canvas.getHeight()!=lastKnownH) {
            calculateSword(canvas);
            
            lastKnownH = canvas.getHeight();
            lastKnownW = canvas.getWidth();
        }
        
            mSwordBlade.draw(canvas, calculatedConnectionCenterX, calculatedConnectionCenterY);
            mSwordHandle.draw(canvas, calculatedConnectionCenterX, calculatedConnectionCenterY);
            
        canvas.drawCircle(calculatedConnectionCenterX, calculatedConnectionCenterY, 5, markerPaint);
    }
    
    
    public void onAction(ActionWorker.Action action){
        // The worker gets this action only while the blade accepts fight moves. The on*Action
        // methods below skip this check and only test for a null worker.
        if(mSwordBlade.shouldResponseToFightMove()) {
            mSwordActionWorker.onAction(action, mType);
        }
    }
    
    public boolean shouldResponseToFightMove() {
        return mSwordBlade.shouldResponseToFightMove();
    }
    protected abstract ActionWorker createSwordActionWorker(PhotoEditorApplication appContext);
    
    protected abstract SwordHandle createSwordHandle(PhotoEditorApplication appContext);
    protected abstract SwordBlade createSwordBlade(PhotoEditorApplication appContext);
    
    private int calculatedConnectionCenterX = -1;
    private int calculatedConnectionCenterY = -1;
    
    public void calculateSword(Canvas canvas) {
        // allH becomes the larger of the canvas height and width.
        int allH = canvas.getHeight();
        Log.e("LOCK", "CanvasH:"+allH);
        if(canvas.getWidth()>allH) {
            allH = canvas.getWidth();
        }
        int sB = mSwordBlade.getHeightForConnection();
        int sH = mSwordHandle.getHeight();
        
        // A value of -1 means the blade has no fixed height. The blade then fills the canvas
        // height less 50 px and the handle, and that height is pushed back to the blade.
        if(sB==-1) {
            sB = canvas.getHeight()-50-sH;
            mSwordBlade.setDynamicBladeH(sB);
        }
        
        // If blade and handle fit, the spare space is split evenly above and below and the joint
        // sits one blade height lower. For a 1920 px tall portrait canvas with handle 400 and
        // blade -1, the blade becomes 1470, the spare space is 50, and Y = 25 + 1470 = 1495.
        if(sB+sH<allH) {
            calculatedConnectionCenterY = (allH-(sB+sH));
            calculatedConnectionCenterY = calculatedConnectionCenterY/2;
            calculatedConnectionCenterY += sB; 
        } else {
            // If they do not fit, Y = allH − sH. The handle ends at allH and the blade runs off
            // the top.
            calculatedConnectionCenterY = (allH-(sB+sH));
            calculatedConnectionCenterY = calculatedConnectionCenterY+sB;
        }
        calculatedConnectionCenterX = canvas.getWidth()/2;
        
    }
    
    public boolean openWithoutAnimation() {
        return false;
    }
    public abstract boolean shouldUseFlashlight();
    
    public void onHitnRunAction() {
        if(mSwordActionWorker!=null) {
            mSwordActionWorker.onAction(ActionWorker.Action.ACTION_HITNRUN, mType);
        }
    }
    
    public void onHitAction() {
        if(mSwordActionWorker!=null) {
            mSwordActionWorker.onAction(ActionWorker.Action.ACTION_HIT, mType);
        }
    }
    
    public void onShowSwordAction() {
        if(mSwordActionWorker!=null) {
            mSwordActionWorker.onAction(ActionWorker.Action.ACTION_CREATE_SWORD, mType);
        }
    }
    
    public void onHideSwordAction() {
        if(mSwordActionWorker!=null) {
            mSwordActionWorker.onAction(ActionWorker.Action.ACTION_DESTROY_SWORD, mType);
        }
    }
    
    public boolean isStatusReadyToChange() {
        return mSwordBlade.isStatusMaxOrMin();
    }
    
    public abstract void initiateOpen(final PhotoEditorView pmV);
    public abstract void initiateClose(final PhotoEditorView pmV);

    protected abstract boolean shouldAutoConfigure();
    
    public int getHalfOfHandle() {
        // Midpoint between the joint and the bottom of the last measured canvas. For Y 1495 and
        // height 1920 it is 1495 + 212 = 1707.
        return calculatedConnectionCenterY + ((lastKnownH-calculatedConnectionCenterY)/2);
    }
    
    public int getHalfOfHandle(Canvas c) {
        // Same midpoint, but measured against the given canvas instead of the cached height.
        return calculatedConnectionCenterY + ((c.getHeight()-calculatedConnectionCenterY)/2);
    }
    
    public int getHalfOfHeightOfHandle() {
        return (lastKnownH-calculatedConnectionCenterY)/2;
    }
    
    
    /**
     * Same flow as draw, but the handle receives over and under, and no marker circle is drawn.
     */
    public void drawAndHidePartOfHandle(Canvas canvas, Integer over, Integer under) {
        
        
        
        if(canvas.getWidth()!=lastKnownW || canvas.getHeight()!=lastKnownH) {
            calculateSword(canvas);
            
            lastKnownH = canvas.getHeight();
            lastKnownW = canvas.getWidth();
        }
        
            mSwordBlade.draw(canvas, calculatedConnectionCenterX, calculatedConnectionCenterY);
            mSwordHandle.draw(canvas, calculatedConnectionCenterX, calculatedConnectionCenterY, over, under);
            
    }
    public String getLabelName() {
        return mName;
    }
    public void destroyBitmaps(){
        if(mSwordBlade!=null)
        mSwordBlade.destroyBitmaps();
        
        if(mSwordHandle!=null)
        mSwordHandle.destroyBitmaps();
    }
    public int getHandleDrawableW() {
        return mSwordHandle.getDrawableWidth();
    }
}
