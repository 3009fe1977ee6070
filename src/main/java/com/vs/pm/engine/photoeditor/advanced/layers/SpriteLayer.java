/*
 * Draws one sprite bitmap, loaded from an app drawable resource or from a file path, using the
 * flip, scale, rotation, position and alpha stored in Layer. It has two modes. When
 * prebufferedMode is false, each draw decodes the bitmap, draws it and recycles it; when true, the
 * bitmap decoded once by switchToCurrentLayer is kept in mDrawable and reused. Both draw methods
 * build the same matrix, and the three-argument one adds a final scale from the reference size to
 * the canvas size.
 */
package com.vs.pm.engine.photoeditor.advanced.layers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

public class SpriteLayer extends Layer
    {
	private String mSpriteName;

	/**
	 * Full-size drawable decoded for drawing in resource mode; mSmallSprite is only returned as
	 * the preview id.
	 */
	private int mSprite;
        private String mSpriteUrl;

	private int mSmallSprite;

	private Context mCtx;

	private Bitmap mDrawable;

	/**
	 * True only between switchToCurrentLayer and switchToBackgroundLayer; mDrawable is kept only
	 * while it is true.
	 */
	private boolean prebufferedMode = false;

	/**
	 * Selects decodeFile(mSpriteUrl) instead of decodeResource(mSprite).
	 */
	private boolean mModeFile = false;

	/**
	 * Resource mode. mCtx is read on every resource decode.
	 */
	public SpriteLayer(int spriteResource, int smallSpriteRes, String spriteName, Context contextForResources)
    {
		mSprite = spriteResource;
		mSmallSprite = smallSpriteRes;
		mSpriteName = spriteName;
		mCtx = contextForResources;
	}

	 /**
	  * File mode: mSmallSprite stays 0, so getResourceId returns 0.
	  */
	 public SpriteLayer(String spriteResource, String spriteName, Context contextForResources)
    {
	 	mSpriteUrl=spriteResource;
	 	mModeFile=true;
		mSpriteName = spriteName;
		mCtx = contextForResources;
	 }



	@Override
	protected void draw(Canvas canvas)
    {
	if (prebufferedMode==false) {
	Bitmap d;
	if(mModeFile==false)
	{
	d = BitmapFactory.decodeResource(mCtx.getResources(),
						mSprite);
	} else {
	d = BitmapFactory.decodeFile(mSpriteUrl);
	}
	// BitmapFactory returns null when decoding fails, and then nothing is drawn.
	if (d != null)
	{
	Matrix matrix = new Matrix();

	// Mirrors first, then shifts by the width so the mirrored image stays within 0..width. With
	// width 200, x=50 maps to -50 and then to 150.
	if (isFlipPoziom() && isFlipPion()==false) {
	    matrix.setScale(-1.0f,1.0f);
	    matrix.postTranslate(d.getWidth(),0);
	}
	else if (isFlipPion() && isFlipPoziom()==false) {
	    matrix.setScale(1, -1.0f);
	    matrix.postTranslate(0, d.getHeight());
	}  else if (isFlipPion() && isFlipPoziom()) {
	     matrix.setScale(-1,-1 );
	     matrix.postTranslate(d.getWidth(), d.getHeight());
	}


	// Centres the bitmap on the origin so that scale and rotation pivot on the sprite centre.
	matrix.postTranslate(-d.getWidth() / 2, -d.getHeight() / 2);

	 // With customScaleXY the stretch follows the sprite's own axes, because it is applied before
	 // rotation; otherwise the scale on the line below is applied after rotation, along screen
	 // axes.
	 if (customScaleXY)  matrix.postScale(getScaleFactorX(), getScaleFactorY());

	matrix.postRotate(getRotationValue());

	 if (!customScaleXY)  matrix.postScale(getScaleFactorX(), getScaleFactorY());


	// Restores the centre and adds the position, so the position is the top-left of the
	// untransformed bitmap box. A 100x60 sprite at (10,20) has its centre at (60,50).
	matrix.postTranslate(d.getWidth() / 2 + getPositionX(),
						d.getHeight() / 2 + getPositionY());
	 defaultPaint.setAlpha(getAlphaPercentage255());

	canvas.drawBitmap(d, matrix, defaultPaint);
	// The decoded bitmap is not kept in this mode, so it is freed immediately.
	d.recycle();
		}
		} else   if (mDrawable!=null)
    {
            // Same matrix steps as above, applied to the kept bitmap, which is not recycled.
            Matrix matrix = new Matrix();


	if (isFlipPoziom() && isFlipPion()==false) {
	    matrix.setScale(-1.0f,1.0f);
	    matrix.postTranslate(mDrawable.getWidth(),0);
	}
	else if (isFlipPion() && isFlipPoziom()==false) {
	    matrix.setScale(1, -1.0f);
	    matrix.postTranslate(0, mDrawable.getHeight());
	}  else if (isFlipPion() && isFlipPoziom()) {
	     matrix.setScale(-1,-1 );
	     matrix.postTranslate(mDrawable.getWidth(), mDrawable.getHeight());
	}

            matrix.postTranslate(-mDrawable.getWidth() / 2,
                    -mDrawable.getHeight() / 2);


	    if (customScaleXY)  matrix.postScale(getScaleFactorX(), getScaleFactorY());

            matrix.postRotate( getRotationValue());

	     if (!customScaleXY)  matrix.postScale(getScaleFactorX(), getScaleFactorY());

	   Log.e("TST","X"+getPositionX()+", Y:"+getPositionY());

         	matrix.postTranslate(mDrawable.getWidth() / 2 + getPositionX(),
                            mDrawable.getHeight() / 2 + getPositionY());

	 defaultPaint.setAlpha(getAlphaPercentage255());

	canvas.drawBitmap(mDrawable, matrix, defaultPaint);
	}
	}

	 @Override
    public void draw(Canvas canvas,int refWidth, int refHeight)
    {
	// Any exception while decoding or drawing is swallowed, so this layer is simply absent from
	// that draw.
	try {
	if (prebufferedMode==false) {
	Bitmap d;
	if(mModeFile==false)
	{
	d = BitmapFactory.decodeResource(mCtx.getResources(),
						mSprite);
	} else {
	d = BitmapFactory.decodeFile(mSpriteUrl);
	}
	if (d != null)
	{
	Matrix matrix = new Matrix();

	if (isFlipPoziom() && isFlipPion()==false) {
	    matrix.setScale(-1.0f,1.0f);
	    matrix.postTranslate(d.getWidth(),0);
	}
	else if (isFlipPion() && isFlipPoziom()==false) {
	    matrix.setScale(1, -1.0f);
	    matrix.postTranslate(0, d.getHeight());
	}  else if (isFlipPion() && isFlipPoziom()) {
	     matrix.setScale(-1,-1 );
	     matrix.postTranslate(d.getWidth(), d.getHeight());
	}


	matrix.postTranslate(-d.getWidth()  / 2, -d.getHeight() / 2);

	 if (customScaleXY)  matrix.postScale(getScaleFactorX(), getScaleFactorY());

	matrix.postRotate(getRotationValue());

	if (!customScaleXY)  matrix.postScale(getScaleFactorX(), getScaleFactorY());


	matrix.postTranslate(d.getWidth() / 2 + getPositionX(),
						d.getHeight() / 2 + getPositionY());
       	 // Maps the reference size to the canvas. With 480x800 passed in and a 960x1600 canvas,
       	 // everything doubles and position (10,20) lands at (20,40).
       	 matrix.postScale((float)canvas.getWidth()/(float)refWidth, (float)canvas.getHeight()/(float)refHeight);
	 defaultPaint.setAlpha(getAlphaPercentage255());

	canvas.drawBitmap(d, matrix,  defaultPaint);
	d.recycle();
		}
		} else if (mDrawable!=null)
    {
            Matrix matrix = new Matrix();


	if (isFlipPoziom() && isFlipPion()==false) {
	    matrix.setScale(-1.0f,1.0f);
	    matrix.postTranslate(mDrawable.getWidth(),0);
	}
	else if (isFlipPion() && isFlipPoziom()==false) {
	    matrix.setScale(1, -1.0f);
	    matrix.postTranslate(0, mDrawable.getHeight());
	}  else if (isFlipPion() && isFlipPoziom()) {
	     matrix.setScale(-1,-1 );
	     matrix.postTranslate(mDrawable.getWidth(), mDrawable.getHeight());
	}

            matrix.postTranslate(-mDrawable.getWidth() / 2,
                    -mDrawable.getHeight() / 2);


	    if (customScaleXY)  matrix.postScale(getScaleFactorX(), getScaleFactorY());

            matrix.postRotate( getRotationValue());

	     if (!customScaleXY)  matrix.postScale(getScaleFactorX(), getScaleFactorY());

	    Log.e("TST","X"+getPositionX()+", Y:"+getPositionY());

         	matrix.postTranslate(mDrawable.getWidth() / 2 + getPositionX(),
                            mDrawable.getHeight() / 2 + getPositionY());


       	 // Same final reference-to-canvas scale as in the decode branch.
       	 matrix.postScale((float)canvas.getWidth()/(float)refWidth, (float)canvas.getHeight()/(float)refHeight);

	 defaultPaint.setAlpha(getAlphaPercentage255());


	canvas.drawBitmap(mDrawable, matrix,  defaultPaint);
	}

} catch (Exception e) { }

       }



	@Override
	public void freeBeforeExit()
    {
		// Drops the context reference, then leaves prebuffered mode, recycling mDrawable if one is
		// held.
		mCtx = null;
		switchToBackgroundLayer();
	}
	
	@Override
	public void switchToCurrentLayer()
    {
	// Acts only when not already prebuffered, so repeated calls do not decode again. The flag is
	// set even if decoding returned null, and then nothing is drawn until the layer is switched
	// back.
	if (prebufferedMode==false) {
		if (mDrawable!=null) {
			mDrawable.recycle();
			mDrawable=null;
		}
		if(mModeFile==false)
		{
		mDrawable = BitmapFactory.decodeResource(mCtx.getResources(),
						mSprite);
		} else {
		mDrawable = BitmapFactory.decodeFile(mSpriteUrl);
		}
		prebufferedMode = true;
	}
	}
	
	@Override
	public void switchToBackgroundLayer()
    {
	// Does nothing when the layer is already in decode-per-draw mode.
	if (prebufferedMode)
    {
		prebufferedMode = false;
		if (mDrawable!=null)
        {
			mDrawable.recycle();
			mDrawable=null;
		}
	}
	}

    @Override
    public String getTypeName(Context ctx)
    {
	// Every sprite layer reports the same type string.
	return ctx.getResources().getString(R.string.layer_addons);
    }

    @Override
    public int getResourceId()
    {
	// Returns the small preview resource; file-mode layers return 0.
	return mSmallSprite;
    }

    @Override
    public String getCaption(Context ctx)
    {
            return mSpriteName;
    }



}
