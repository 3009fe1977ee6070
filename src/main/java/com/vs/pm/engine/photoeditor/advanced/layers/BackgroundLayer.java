package com.vs.pm.engine.photoeditor.advanced.layers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;

import com.vs.pm.engine.base.PhotoEditorApplication;

import java.io.File;

/**
 * The photo the editor was opened with, and the cached composite drawn over it: the photo, then
 * every layer below the top one.
 */
public class BackgroundLayer
{
	/**
	 * The clean photo, never drawn on.
	 */
	private Bitmap mPhoto;
	private Bitmap mImage;
	private Paint defaultPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	/**
	 * Takes the temp file the camera screens and the crop screen write, else the bitmap the
	 * application keeps when that file could not be written.
	 */
	public BackgroundLayer()
	{
		File tmpPhotoFile = new File(Environment.getExternalStorageDirectory() + File.separator + "tmpback.tmp");
		if (tmpPhotoFile.exists())
			mPhoto = BitmapFactory.decodeFile(tmpPhotoFile.getAbsolutePath());
		if (mPhoto == null && PhotoEditorApplication.staticResCtx != null)
			mPhoto = PhotoEditorApplication.staticResCtx.getBitmapFromStorage();
	}

	/**
	 * The composite, rebuilt from the clean photo after freeBeforeExit. Null without a photo.
	 */
	public Bitmap getImage()
	{
		if (mImage == null && mPhoto != null)
			mImage = mPhoto.copy(Bitmap.Config.ARGB_8888, true);
		return mImage;
	}

	/**
	 * Draws on the composite itself.
	 */
	public Canvas getCanvas()
	{
		return getImage() == null ? new Canvas() : new Canvas(getImage());
	}

	public Paint getDefaultPaint()
	{
		return defaultPaint;
	}

	/**
	 * Frees the composite only, so the next getImage or getCanvas starts from the clean photo.
	 */
	public void freeBeforeExit()
	{
		if (mImage != null)
		{
			mImage.recycle();
			mImage = null;
		}
	}
}
