/*
 * Shows a stack of layers over a background bitmap, routes touch gestures to the current tool, and
 * saves the composite as a PNG. redrawCacheBitmap flattens every layer except the last onto the
 * background layer's canvas. onDraw therefore paints only that cached image plus the last layer,
 * and the last layer is the one every tool call edits. Layers are drawn against a 480x800
 * reference size passed to draw(canvas, refWidth, refHeight). Each change to mLayers is followed
 * by redrawCacheBitmap so the cache matches the stack.
 */
package com.vs.pm.engine.photoeditor.advanced.layers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vs.pm.engine.base.PhotoEditorApplication;
import com.vs.pm.engine.photoeditor.advanced.tools.Tool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class LayerView extends View
	{
		/**
		 * When true, touches go to the default View handling (clicks) instead of the tools.
		 */
		private boolean mCircleCtrl;

		private Vector<Layer> mLayers = new Vector<Layer>();
		private BackgroundLayer mBackgroundLayer;

		private Paint eraserPaint;

		/**
		 * Built on the first onDraw, when the view has a size, and kept afterwards.
		 */
		private Matrix mImageMatrix;

		/**
		 * Anchor of the current drag. It moves to the latest touch point whenever the tool reports
		 * that it consumed the offset.
		 */
		private int startX;
		private int startY;
		private ToolProvider mToolProvider;

		public LayerView(Context context, AttributeSet attrs)
		{
			super(context, attrs);

			eraserPaint = new Paint();
			eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			mBackgroundLayer = new BackgroundLayer();
		}

		public void setToolBox(ToolProvider provider)
		{
			mToolProvider = provider;
		}

		public void setUseCircleCtrl(boolean use)
		{
			mCircleCtrl = use;
		}

		/**
		 * Frees each layer and the old background before replacing them with fresh objects.
		 */
		public void clearAllLayers()
		{
			for (int i = 0; i < mLayers.size(); i++)
			{
				mLayers.get(i).freeBeforeExit();
			}
			mLayers.clear();
			mLayers = new Vector<Layer>();
			mBackgroundLayer.freeBeforeExit();
			mBackgroundLayer = new BackgroundLayer();


		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			if (mBackgroundLayer != null)
			{
				// The first draw builds the fit matrix and fills the cache with the flattened
				// layers.
				if (mImageMatrix == null)
				{
					initializeMatrix();
					redrawCacheBitmap();
				}

				if (mBackgroundLayer != null && mBackgroundLayer.getImage() != null)
				{
					canvas.drawBitmap(mBackgroundLayer.getImage(), mImageMatrix, mBackgroundLayer.getDefaultPaint());
				}

				// Only the last layer is drawn live; the others are already baked into the
				// background bitmap.
				if (mLayers.size() > 0) mLayers.lastElement().draw(canvas, 480, 800);
			}
		}

		public void addLayer(Layer layer)
		{
			mLayers.add(layer);
			// The previously last layer now belongs in the cache, so the cache is rebuilt.
			redrawCacheBitmap();
			invalidate();
		}

		public void removeLayer(int position)
		{
			// Refuses removal when one or no layers remain or when position is past the end.
			if (mLayers != null && mLayers.size() > 1 && mLayers.size() > position)
			{
				mLayers.remove(position);
				redrawCacheBitmap();
			}
		}

		public void redrawCacheBitmap()
		{

			mBackgroundLayer.freeBeforeExit();
			Canvas c = mBackgroundLayer.getCanvas();

			// The loop stops before the last layer. Each earlier layer is switched to background
			// mode and then drawn onto the cache canvas.
			for (int i = 0; i < mLayers.size() - 1; i++)
			{
				mLayers.get(i).switchToBackgroundLayer();
				mLayers.get(i).draw( c, 480, 800);
			}
			// The top layer goes into current-layer mode; SpriteLayer keeps its decoded bitmap in
			// that mode.
			if (mLayers.size() > 0) mLayers.lastElement().switchToCurrentLayer();
		}

		private void initializeMatrix()
		{
			Bitmap img = mBackgroundLayer.getImage();
			mImageMatrix = new Matrix();
			if (img != null)
			{
				try
				{
					// Moves the image centre to the origin, scales each axis separately to fill
					// the view, then moves the centre to the view centre. A 1000x500 image in a
					// 480x800 view gets scales 0.48 and 1.6.
					mImageMatrix.postTranslate(-img.getWidth() / 2, -img.getHeight() / 2);
					mImageMatrix.postScale((float) getWidth() / (float) img.getWidth(),
							(float) getHeight() / (float) img.getHeight());
					mImageMatrix.postTranslate(getWidth() / 2, getHeight() / 2);
				}
				catch (Exception e)
				{
				}
			}
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			if (mCircleCtrl)
			{
				return super.onTouchEvent(event); // Simple click - call click
			}
			else
			{
				boolean ret = false;
				// While the provider reports the lock, false is returned and the gesture is not
				// consumed, so the view gets no further events of that gesture.
				if (mToolProvider != null && mToolProvider.getNoActionLockStatus() == true)
				{
					ret = false;
				}
				else
				{
					ret = true;
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						startX = (int) event.getX();
						startY = (int) event.getY();

						if (getCurrentTool() != null && mLayers.size() > 0)
						{

							// Both overloads are called, in this order, with the top layer.
							getCurrentTool().initializeTouchStart(mLayers.lastElement());
							getCurrentTool().initializeTouchStart(mLayers.lastElement(), event);
						}
					}
					else if (event.getAction() == MotionEvent.ACTION_MOVE)
					{
						// The offset is measured from the anchor, not from the previous event.
						// Example: down at x=100 and a move to 130 gives 30; if the anchor is then
						// reset, a move to 140 gives 10.
						int localOffsetBonusX = (int) (event.getX() - startX);
						int localOffsetBonusY = (int) (event.getY() - startY);

						if (getCurrentTool() != null && mLayers.size() > 0)
						{
							// The first overload's result is ignored; only the second one decides
							// whether the anchor moves.
							getCurrentTool().updateBufferedPosition(mLayers.lastElement(), localOffsetBonusX,
									localOffsetBonusY, getWidth(), getHeight());
							if (getCurrentTool().updateBufferedPosition(mLayers.lastElement(), localOffsetBonusX,
									localOffsetBonusY, getWidth(), getHeight(), event))
							{
								startX = (int) event.getX();
								startY = (int) event.getY();
							}
							invalidate();
						}
					}
					else if (event.getAction() == MotionEvent.ACTION_UP)
					{
						if (getCurrentTool() != null && mLayers.size() > 0)
						{
							// Both finish overloads run before the repaint.
							getCurrentTool().touchFinished(mLayers.lastElement());
							getCurrentTool().touchFinished(mLayers.lastElement(), event);
						}
						invalidate();
					}
				}
				return ret;
			}
		}

		public Tool getCurrentTool()
		{
			return (mToolProvider != null) ? mToolProvider.getCurrentTool() : null;
		}

		/**
		 * Supplied by the host to give the active tool and a lock flag that disables touch
		 * editing.
		 */
		public interface ToolProvider
		{
			Tool getCurrentTool();

			Vector<Layer> getLayers();

			void redraw();

			boolean getNoActionLockStatus();

			int getX();

			int getY();
		}


	public String saveImage(PhotoEditorApplication mctx)
    {
		File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			String path = f.getAbsolutePath();
			// Adds a separator only when the DCIM path lacks a trailing slash.
			if (path.toCharArray()[path.length() - 1] != '/')
			{
				path += "/";
			}
			path += PhotoEditorApplication.IMAGESPATH;
			File f1 = new File(path);
			f1.mkdirs();
			path += generateFileName();

			try
			{
				OutputStream stream = new FileOutputStream(path);
				// Draws the top layer onto the cache so the saved bitmap holds every layer. The
				// later redrawCacheBitmap rebuilds the cache without it.
				if ( mLayers.size() > 0) mLayers.lastElement().draw( mBackgroundLayer.getCanvas(), 480, 800);

				mBackgroundLayer.getImage().compress( Bitmap.CompressFormat.PNG, 55, stream);
				stream.close();
				// Asks the media scanner to index the new file so gallery apps can list it.
				MediaScannerConnection.scanFile(mctx, new String[]
					{path}, null, null);
				redrawCacheBitmap();

			}
			catch (IOException e)
			{
				e.printStackTrace();
				redrawCacheBitmap();
				// A write failure returns null; success returns the full file path.
				return null;
			}
			redrawCacheBitmap();
			return path;
		}


	/**
	 * The name has one-second resolution, so two saves in the same second produce the same path,
	 * and FileOutputStream overwrites the first file.
	 */
	@SuppressLint("SimpleDateFormat") private String generateFileName()
		{
			Date date = new Date();
			SimpleDateFormat fmtOut = new SimpleDateFormat("yyyy-dd-MM_HH-mm-ss");
			String dateS = fmtOut.format(date);
			return "Lightsaber_screenshot_" + dateS + ".png";
		}

		/**
		 * Returns the live vector. Edits made through it skip redrawCacheBitmap.
		 */
		public Vector<Layer> getLayers()
		{
			return mLayers;
		}

		public void setLayers(Vector<Layer> layers)
		{
			// Keeps the caller's vector itself rather than a copy.
			mLayers = layers;
			redrawCacheBitmap();
			invalidate();
		}
	}
