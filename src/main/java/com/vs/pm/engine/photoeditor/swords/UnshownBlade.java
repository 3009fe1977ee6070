/*
 * A blade that is never drawn and has no size or open state, so a sword that uses it shows only
 * its handle.
 */
package com.vs.pm.engine.photoeditor.swords;

import android.graphics.Canvas;

import com.vs.pm.engine.base.PhotoEditorApplication;

public class UnshownBlade extends SwordBlade
{
	public UnshownBlade(PhotoEditorApplication appContext) 
	{
		super(appContext);
	}

	@Override
	public int getHeightForConnection() 
	{
		// Zero height, matching a blade that takes up no space.
		return 0;
	}

	@Override
	public void draw(Canvas destination, int handleConnectionStartX, int handleConnectionStartY) 
	{
		//DO NOTHING
	}

	@Override
	public void updateOpenStatus(int per10) 
	{
		
	}

	@Override
	public void closeMore() 
	{
		
	}

	@Override
	public void openMore() 
	{
		
	}

	@Override
	public boolean isStatusMaxOrMin() 
	{
		// Always reports being at its limit, since there is no open or close progress to track.
		return true;
	}

	@Override
	public boolean shouldResponseToFightMove() 
	{
		return true;
	}

	@Override
	public void setDynamicBladeH(int h) 
	{
		
	}
}
