/*
 * Draws a circle object's bitmap at the point getPositionOnView gives for the canvas centre.
 * Subclasses supply the alpha and scale used when the bitmap is turned to face the centre. The
 * six-argument draw also paints a small bar above the object whose fill follows mce/maxMce.
 */
package com.vs.pm.engine.game.gameplay.circleobj;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

public abstract class DrawableCircleObject extends CircleObject {
    /**
     * Shared by both draw paths; its alpha is set before each rotated draw and by
     * updateDefaultPaint.
     */
    Paint defaultPaint = new Paint();
    private Paint hpbarPaint = new Paint();
    private Paint hpbarBg;

    public DrawableCircleObject() {
        // Bar fill colour; hpbarBg is the darker frame drawn under it.
        hpbarPaint.setColor(Color.rgb(44, 195, 235));
        hpbarBg = new Paint();
        hpbarBg.setColor(Color.rgb(53, 60, 65));
    }
    
    protected abstract int getAlpha();
    protected abstract float getScale();
    
    public boolean shouldBeHalfVisibleAlphaChannel() {
        return false;
    }
    
    /**
     * Picks 192 (about three quarters opaque) or 255 (fully opaque) from
     * shouldBeHalfVisibleAlphaChannel.
     */
    public void updateDefaultPaint() {
    if(shouldBeHalfVisibleAlphaChannel()) {
        defaultPaint.setAlpha(192);
    } else {
        defaultPaint.setAlpha(255);
    }
}
    
    public void draw(Canvas canvas, Bitmap drawable, int lenghtOfInnerInaccessibleArea, boolean rotateToFaceCenter) {
        // The canvas half-sizes serve as the circle centre, so getPositionOnView also refreshes
        // the lenght field.
        PositionHelper pos = getPositionOnView(canvas.getWidth()/2, canvas.getHeight()/2, lenghtOfInnerInaccessibleArea);
        
        int posX = pos.x;
        int posY = pos.y;
        // The object's size is always an eighth of the canvas width, e.g. 100 px on an 800 px
        // canvas.
        size = canvas.getWidth()/8;
        
        if(!rotateToFaceCenter) {
            // Square of side size centred on the position; this path keeps whatever alpha
            // defaultPaint last had.
            RectF dst = new RectF(posX - (size/2),posY - (size/2), posX + (size/2),posY + (size/2));
            canvas.drawBitmap(drawable, null, dst, defaultPaint);
        } else {
            Matrix m = new Matrix();
            // Get the image dimensions
            int w = drawable.getWidth();
            int h = drawable.getHeight();
            // Moves the bitmap's centre to the origin first, so the rotation and scaling that
            // follow pivot on the image centre before the final move to the position.
            m.postTranslate(-w/2, -h/2);
            
            // Orient the image and apply scaling
            m.postRotate((float)Math.toDegrees(-angle));
            m.postScale(getScale(), getScale());

            m.postTranslate(posX, posY);
            
            int alphaVal = this.getAlpha();
            // getAlpha may return values outside 0..255, and these are clamped before being passed
            // to setAlpha.
            if(alphaVal<0) alphaVal = 0;
            if(alphaVal>255) alphaVal = 255;
            defaultPaint.setAlpha(alphaVal);
            
            // Draw the image
            canvas.drawBitmap(drawable, m, defaultPaint);
        }
    }
    
    
    public void draw(Canvas canvas, Bitmap drawable, int lenghtOfInnerInaccessibleArea, boolean rotateToFaceCenter, float mce, float maxMce) {
        PositionHelper pos = getPositionOnView(canvas.getWidth()/2, canvas.getHeight()/2, lenghtOfInnerInaccessibleArea);
        
        int posX = pos.x;
        int posY = pos.y;
        size = canvas.getWidth()/8;
        
        if(!rotateToFaceCenter) {
            RectF dst = new RectF(posX - (size/2),posY - (size/2), posX + (size/2),posY + (size/2));
            updateDefaultPaint();
            canvas.drawBitmap(drawable, null, dst, defaultPaint);
        } else {
            Matrix m = new Matrix();
            // Get the image dimensions
            int w = drawable.getWidth();
            int h = drawable.getHeight();
            m.postTranslate(-w/2, -h/2);
            
            // Orient the image and apply scaling
            m.postRotate((float)Math.toDegrees(-angle));
            m.postScale(getScale(), getScale());
            
            m.postTranslate(posX, posY);
            
            // This runs before the alpha from getAlpha is set, so the fade is what is drawn.
            updateDefaultPaint();
            int alphaVal = this.getAlpha();
            if(alphaVal<0) alphaVal = 0;
            if(alphaVal>255) alphaVal = 255;
            defaultPaint.setAlpha(alphaVal);
            
            canvas.drawBitmap(drawable, m, defaultPaint);
        }
        
        
        // Fill width is half the object size scaled by the ratio. With size 100, mce 30 and maxMce
        // 60 it is 50 × 0.5 = 25 px.
        int calculatedSize = (int)((size/2)*(mce/maxMce));
        
        // Frame is size/2 wide, centred on posX, 10 px tall, with its top at the object's top
        // edge. For size 100 it spans posX−25 to posX+25.
        canvas.drawRect(posX - (size/2) + (size/4), posY - (size/2), posX + (size/2) - (size/4),posY - (size/2)+10, hpbarBg);
        // Fill is inset 1 px inside the frame and grows from its left edge. At mce == maxMce with
        // size 100 it reaches posX+24.
        canvas.drawRect(posX - (size/2) + (size/4)+1, posY - (size/2)+1, posX - (size/2) + (size/4)+calculatedSize-1,posY - (size/2)+10-1, hpbarPaint);
    }
}
