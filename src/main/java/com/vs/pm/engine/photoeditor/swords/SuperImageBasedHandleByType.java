/*
 * Draws a sword handle as one bitmap, decoded lazily from the file path held in the web sword's
 * url. Width, height and draw each decode the bitmap on first use. destroyBitmaps recycles it and
 * clears the field, so the next call decodes it again. The bitmap is centred horizontally on the
 * connection point, with its top edge at that point.
 */
package com.vs.pm.engine.photoeditor.swords;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vs.pm.engine.base.PhotoEditorApplication;
import com.vs.pm.engine.base.net.WebSword;

public class SuperImageBasedHandleByType extends SwordHandle
{
	private WebSword mType;
	private Bitmap mBitmap;
	private Paint clearPaint;
	
	public SuperImageBasedHandleByType(PhotoEditorApplication appContext, WebSword mType)
	{
		super(appContext);
		this.mType = mType;
		clearPaint = new Paint();
	}

	@Override
	public void clearCalculation() 
	{
		
	}

	@Override
	public SwordHandle createCopyForHigherRes() 
	{
		// Returns this same instance rather than a copy, so both resolutions share one bitmap.
		return this;
	}

	@Override
	public int getDrawableWidth() 
	{
		if(mBitmap == null)
			createBitmap();
		
		return mBitmap.getWidth();
	}

	@Override
	public int getHeight() 
	{
		if(mBitmap == null)
			createBitmap();
		
		return mBitmap.getHeight();
	}

	@Override
	protected int getHeightFromTopToConnectionPoint() 
	{
		// Zero puts the bitmap's top edge exactly on the connection Y.
		return 0;
	}
	
	@Override
	public void draw(Canvas destination, int swordConnectionStartX, int swordConnectionStartY) 
	{
		if(mBitmap == null)
			createBitmap();
		
		// Example: a bitmap 100 pixels wide, with its connection at x 300, is drawn starting at x
		// 250.
		destination.drawBitmap(mBitmap, swordConnectionStartX-(mBitmap.getWidth()/2), swordConnectionStartY - getHeightFromTopToConnectionPoint(), clearPaint);
	}
	
	private void createBitmap()
	{
		mBitmap = BitmapFactory.decodeFile(mType.getUrl());
	}
	
	@Override
	public void destroyBitmaps()
	{
		super.destroyBitmaps();
		//RECYCLE
		if(mBitmap != null)
			mBitmap.recycle();
		//RELEASE
		mBitmap = null;
	}
}
