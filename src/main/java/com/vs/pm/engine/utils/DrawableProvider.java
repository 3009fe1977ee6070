/*
 * Loads bitmaps, drawables and image sizes from the resources of the given application.
 */
package com.vs.pm.engine.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.vs.pm.engine.base.PhotoEditorApplication;

public class DrawableProvider {
	
	private PhotoEditorApplication mApp;

	public DrawableProvider (PhotoEditorApplication app)
	{
		mApp = app;
	}
	
	public Bitmap getBitmapFromResources(int id)
	{
		return (BitmapFactory.decodeResource(mApp.getResources(), id));
	}
	
	public Drawable getDrawableFromResources(int id)
	{
		return (mApp.getResources().getDrawable(id));
	}
	
	public int getResourceH(int handle_resource)
	{
		// Decodes the whole resource just to read its height, and returns 0 when decoding gives
		// null.
		return ((getBitmapFromResources(handle_resource) != null) ? getBitmapFromResources(handle_resource).getHeight() : 0);
	}
	
	public int getResourceW(int handle_resource)
	{
		// Same as getResourceH, for the width.
		return ((getBitmapFromResources(handle_resource) != null) ? getBitmapFromResources(handle_resource).getWidth() : 0);
	}
}
