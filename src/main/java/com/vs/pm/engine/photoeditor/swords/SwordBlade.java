/*
 * Declares what a sword blade must supply: its connection height, drawing from the handle's
 * connection point, stepwise opening and closing, a limit check, and whether it reacts to fight
 * moves.
 */
package com.vs.pm.engine.photoeditor.swords;

import android.graphics.Canvas;

import com.vs.pm.engine.base.PhotoEditorApplication;

public abstract class SwordBlade 
{
	public SwordBlade(PhotoEditorApplication appContext) 
	{
	}

	public abstract int getHeightForConnection();

	public abstract void draw(Canvas destination, int handleConnectionStartX, int handleConnectionStartY);

	public abstract void updateOpenStatus(int per10);

	public abstract void closeMore();

	public abstract void openMore();

	public abstract boolean isStatusMaxOrMin();

	public abstract boolean shouldResponseToFightMove();

	public abstract void setDynamicBladeH(int h);
	
	/**
	 * open and destroyBitmaps default to doing nothing, so a subclass overrides them only when it
	 * holds state or bitmaps.
	 */
	public  void open(){}
	
	//RECYCLE
	public void destroyBitmaps()
	{
		
	}
}
