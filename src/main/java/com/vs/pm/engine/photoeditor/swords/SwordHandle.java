/*
 * Base for the handle part of a sword. It keeps the application context for subclasses and
 * declares sizing, drawing, copying and cleanup. The five-argument draw and destroyBitmaps do
 * nothing unless a subclass overrides them.
 */
package com.vs.pm.engine.photoeditor.swords;

import android.graphics.Canvas;

import com.vs.pm.engine.base.PhotoEditorApplication;

public abstract class SwordHandle 
{
	protected PhotoEditorApplication mAppContext;
	public SwordHandle(PhotoEditorApplication appContext)
	{
		mAppContext = appContext;
	}
	public abstract void clearCalculation();
	public abstract SwordHandle createCopyForHigherRes();
	/**
	 * The distance from the handle's top edge down to the blade's connection point, which
	 * subclasses use to place their image vertically.
	 */
	protected abstract int getHeightFromTopToConnectionPoint();
	public abstract int getHeight();
	public abstract void draw(Canvas destination, int swordConnectionStartX, int swordConnectionStartY);
	public void draw(Canvas destination, int calculatedConnectionCenterX, int calculatedConnectionCenterY, Integer minValue, Integer maxValue)
	{
		
	}
	public abstract int getDrawableWidth();
	
	//RECYCLE
	public void destroyBitmaps()
	{
		
	}
}
