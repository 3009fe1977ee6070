/*
 * Holds the shared transform and opacity state of one editable layer: a uniform scale with
 * optional per-axis scales, a rotation, an integer position, two flip toggles and an alpha
 * percentage. Subclasses read this state through the protected getters while building their draw
 * matrix, and they set alpha on defaultPaint. Concrete layers supply drawing, resource and caption
 * lookups, and resource release. They also supply the switch between background mode and
 * current-layer mode, which the view calls whenever the layer stack changes.
 */
package com.vs.pm.engine.photoeditor.advanced.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class Layer
{
	private float scaleFactor = 1.0f;

	// Matrix factor
	private int rotationValue = 0;
	private int positionX = 0;
	private int positionY = 0;
	private boolean flipPoziom=false;
	private boolean flipPion=false;

    	/**
    	 * Per-axis scales. A value of zero or below makes getScaleFactorX/getScaleFactorY fall
    	 * back to scaleFactor.
    	 */
    	private float scaleFactorY = 1.0f;
	private float scaleFactorX = 1.0f;
	/**
	 * Read by SpriteLayer to choose whether the per-axis scale is applied before rotation (true)
	 * or after it (false).
	 */
	public boolean customScaleXY = false;

	protected Paint defaultPaint = new Paint();
	private int alphaPercentage = 100;

	protected float getScaleFactor()
	{
		return scaleFactor;
	}

    	/**
    	 * Falls back to the uniform factor when the X scale is not positive. For example,
    	 * scaleFactorX 0 and scaleFactor 1.5 give 1.5.
    	 */
    	protected float getScaleFactorX()
    	{
        	return scaleFactorX>0 ? scaleFactorX : scaleFactor;
   	}

	protected float getScaleFactorY()
    	{
       		 return scaleFactorY>0 ? scaleFactorY : scaleFactor;
    	}


	protected void setScaleFactor(float scaleFactor)
	{
		this.scaleFactor = scaleFactor;
	}

	public int getRotationValue()
	{
		return rotationValue;
	}

	public void setRotationValue(int rotationValue)
	{
		this.rotationValue = rotationValue;
	}

	public int getPositionX()
	{
		return positionX;
	}

	public void setPositionX(int positionX)
	{
		this.positionX = positionX;
	}

	public int getPositionY()
	{
		return positionY;
	}

	public void setPositionY(int positionY)
	{
		this.positionY = positionY;
	}

	/**
	 * Returns the uniform factor, not either per-axis value.
	 */
	public float getSize()
	{
		return scaleFactor;
	}

	/**
	 * Stores the three values independently. Passing 0 for scaleX leaves scale as the effective X
	 * scale through getScaleFactorX.
	 */
	public void setScaleValue(float scale, float scaleX, float scaleY)
    	{
      	    	 scaleFactor = scale;
      	    	 scaleFactorX = scaleX;
         	 scaleFactorY = scaleY;
    	}


	/**
	 * Sets all three equal, so any earlier per-axis difference is lost.
	 */
	public void setScaleValue(float scale)
    	{
		scaleFactor = scale;
		scaleFactorX = scale;
		scaleFactorY = scale;
    	}

	public abstract String getTypeName(Context ctx);
	public abstract int getResourceId();
	public abstract String getCaption(Context ctx);

	protected abstract void draw(Canvas canvas);

	public abstract void draw(Canvas canvas, int refWidth, int refHeight);

	public abstract void freeBeforeExit();

	public int getAlphaPercentage()
	{
		return alphaPercentage;
	}

	/**
	 * Multiplies before dividing so integer math keeps precision: 50 gives 127 and 100 gives 255.
	 * The input is not clamped.
	 */
	protected int getAlphaPercentage255()
	{
		return alphaPercentage*255/100;
	}

	public void setAlphaPercentage(int alphaPercentage)
	{
		this.alphaPercentage = alphaPercentage;
	}
	public boolean isFlipPoziom()
	{
		return flipPoziom;
	}
	public boolean isFlipPion()
	{
		return flipPion;
	}

	/**
	 * Toggles rather than sets, so two calls restore the original state; setFlipPoziom does the
	 * same.
	 */
	public void setFlipPion()
	{
		this.flipPion=!flipPion;
	}

	public void setFlipPoziom()
	{
		this.flipPoziom=!flipPoziom;
	}

	/**
	 * Returns the raw field without the fallback applied by getScaleFactorX.
	 */
	public float getScaleX()
	{
		 return scaleFactorX;
	}

    	public float getScaleY()
    	{
        	return scaleFactorY;
    	}


	public abstract void switchToBackgroundLayer();
	public abstract void switchToCurrentLayer();
}
