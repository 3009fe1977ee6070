/*
 * Shows a live camera preview inside the FrameLayout of a given view, and turns a taken photo into
 * a bitmap handed to a callback. create adds a SurfaceView. When its surface reports a size, the
 * camera is opened, a picture size and a preview size are applied, and the preview starts rotated
 * 90 degrees. getScreenShot asks for a JPEG, and onPictureTaken turns landscape shots to portrait,
 * shrinks large ones toward 800 pixels tall, passes the result on and restarts the preview. A
 * timer-driven torch and the size getters share the same camera and the picture size stored during
 * setup.
 */
package com.vs.pm.engine.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.camera.Util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

public class CameraController implements PictureCallback {

	
	/**
	 * Called from initPreview once the camera parameters have been applied.
	 */
	public static interface SimpleCallback {
		public void onCallback();
	}
	/**
	 * Receives the result of getScreenShot: either the processed bitmap or one of the ERROR_CODE_*
	 * values below.
	 */
	public static interface SimpleBitmapCallback {
		public void onCallback(Bitmap bm);
		public void onError(int code);
	}
	
	/**
	 * Reported when getScreenShot is called before surfaceChanged has opened a camera.
	 */
	public static final int ERROR_CODE_CAMNOTREADY = 123;
	/**
	 * Reported when processing the photo throws any exception, for example while decoding or
	 * rotating it.
	 */
	public static final int ERROR_CODE_NOMEMTOROTATE = 124;
	/**
	 * Reported when takePicture throws twice, or when the photo bytes give no bitmap.
	 */
	public static final int ERROR_CODE_PROBLEMWITHPHOTO = 125;
	
	private SimpleCallback mCallback;
	private SurfaceView mPreview;
	private SurfaceHolder mPreviewHolder;
	/**
	 * Height from the last surfaceChanged; the shown code only logs it.
	 */
	private int mViewHeight;
	
	private Camera mCamera=null;
	private boolean mInPreview=false;
	/**
	 * Set only after initPreview has applied parameters, and startPreview does nothing until it is
	 * true.
	 */
	private boolean mCameraConfigured=false;
	private boolean mFlashLightOn = false;
	private Timer mFlashLightTimer = null;
	/**
	 * The constructor sets this to true, so the torch stays off until setUseFlash(true) is called.
	 */
	private boolean dontUseFlash=false;
	
	FrameLayout mPreviewArea;
	private Context ctx;
	
	/**
	 * Kept from getScreenShot because the picture arrives later, in onPictureTaken.
	 */
	private SimpleBitmapCallback afterScreenShotCallback;
	
	/**
	 * Picture size after recalculateCam, which is roughly the size the processed photo will have;
	 * read by getPictureX.
	 */
	private int camX, camY;
	
	/**
	 * The view must contain R.id.placefor_preview; create adds the preview there later.
	 */
	public CameraController(View root, Context ctx) 
	{
		mPreviewArea = (FrameLayout)root.findViewById(R.id.placefor_preview);
		this.ctx = ctx;
		dontUseFlash=true;
	}
	
	/**
	 * Opens nothing itself: surfaceCallback opens the camera once the new surface reports its
	 * size.
	 */
	public void create(SimpleCallback call)
	{
		mCallback=call;
		
		mPreview=new SurfaceView(ctx);
		mPreviewArea.addView(mPreview);
		
		mPreviewHolder=mPreview.getHolder();
		mPreviewHolder.addCallback(surfaceCallback);
		// Camera preview needs push buffers on older Android releases; newer ones set this
		// automatically.
		mPreviewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	/**
	 * Stops the preview and the torch before release, then empties the preview area so a later
	 * create starts fresh.
	 */
	public void destroy()
	{
		if (mCamera!=null) 
		{
			if (mInPreview)
				mCamera.stopPreview();
			if (mFlashLightOn) stopFlashLight();
			mCamera.release();
			mCamera=null;
		}

		mInPreview=false;
		mPreviewArea.removeAllViews();
	}
	
	/**
	 * The passed picture size is ignored; the result depends only on the supported preview sizes
	 * and the height.
	 */
	private Size getBestPreviewSize(int width, int height, Camera.Parameters parameters, Size isize) {
		  return selectBestFromOld(width, height, parameters.getSupportedPreviewSizes());
	}
	
	/**
	 * As a side effect, stores the chosen size in camX/camY and rescales it through
	 * recalculateCam.
	 */
	private Size getBestImageSize(int width, int height, Camera.Parameters parameters) 
	{
		Log.w("BMP","CAMERA H:"+mViewHeight);
		
		Size result=selectBestFrom(width, height, parameters.getSupportedPictureSizes());
		
		camX = result.width;
		camY = result.height;
		
		recalculateCam();
		return result;
	}
	
	/**
	 * Predicts the size compress(Context, byte[]) will produce, using the same three cases: a
	 * small portrait image is kept, a small landscape one is swapped, and anything else is turned
	 * to portrait and scaled to 800 tall.
	 */
	private void recalculateCam()
	{
		float mult = 2.0f;
		float x, y;
		
		x = camX;
		y = camY;
		
		if (x<y && ((x<480) || (y<800)))
		{
			// portrait and small enough, the size stays as it is
		}
		else if (x>y && ((x<800) && (y<480)) )
		{
			// A small landscape image, e.g. 640x400, becomes 400x640, matching the 90-degree
			// rotation in compress.
			camX = (int) y;
			camY = (int) x;
		}
		else
		{
			// From here on x is the short side, so the result is always portrait.
			if (y<x)
			{
				float p = x;
				x = y;
				y = p;
			}
			
			// Divides by the largest power of two that keeps both sides above 480x800. E.g.
			// 2592x1944 becomes x=1944, y=2592; dividing by 4 would give 648, which is not above
			// 800, so mult stays 2 and the result is 972x1296.
			if (x/mult > 480 && y/mult > 800)
			{
				while (x/(mult*2) > 480 && y/(mult*2) > 800)
				{
					mult = mult*2;
				}
				camX = (int)(x/mult);
				camY = (int)(y/mult);
			}
			else
			{
				// Otherwise halves the size, then scales it so the long side is 800. E.g. 1280x720
				// gives x=720, y=1280 and scale = 800/640 = 1.25, so 450x800.
				float scale = (800.0f / (y/mult));
				camX = (int)((x/mult)*scale);
				camY = (int)((y/mult)*scale);
			}
		}
	}
	
	/**
	 * Moves to an entry only when it is larger than the current one in both width and height;
	 * width and height are unused. With 1280x720 listed before 1024x768, the first is kept. The
	 * list must be non-empty, because candidate is dereferenced after the loop.
	 */
	private Size selectBestFrom(int width, int height, List<Size> list)
	{
		Size candidate=null;
		  
		for (Size size : list) 
		{
			if (candidate == null)
			{
				candidate = size;
				continue;
			}
			
			if (size.width > candidate.width && size.height > candidate.height)
			{
				candidate = size;
			}
		}
		
		Log.w("BMP", "CAMERA SEL:"+candidate.width+"x"+candidate.height);
		return (candidate);
	}
	
	/**
	 * Picks the size whose longer side is nearest to height. E.g. for height 800, among 640x480
	 * (off by 160), 1280x720 (off by 480) and 800x480 (off by 0), 800x480 wins. On a tie the
	 * earlier entry stays.
	 */
	private Size selectBestFromOld(int width, int height, List<Size> list) {
		  Size candidate=null;
		  int diff=0;
		  
		  for (Size size : list) {
			  Log.w("BMP","CAMERA SUPP:"+size.width+"x"+size.height);
		    if (candidate == null) {
		    	candidate=size;
		    	if (candidate.height > candidate.width) diff = height-candidate.height;
		    	else diff = height-candidate.width;
		    } 
		    
		    int ndiff;
		    if (size.height > size.width) ndiff = height-size.height;
		    else ndiff = height-size.width; 
		    if (ndiff < 0) ndiff = -ndiff;
		    // Only the diff taken from the first size can be negative, so it is made positive here
		    // before comparing.
		    if (diff < 0) diff = -diff;
		    if (ndiff < diff) 
		    {
		    	candidate = size;
		    	diff = ndiff;
		    }
		    
		  }
		  
		  Log.w("BMP", "CAMERA SEL:"+candidate.width+"x"+candidate.height);
		  return (candidate);
	}
	
	/**
	 * Setup needs the surface size, so it runs only in surfaceChanged; releasing the camera is
	 * left to destroy.
	 */
	SurfaceHolder.Callback surfaceCallback=new SurfaceHolder.Callback() {
		public void surfaceCreated(SurfaceHolder holder) {
		  // no-op -- wait until surfaceChanged()
		}

		public void surfaceChanged(SurfaceHolder holder, int format,
		                           int width, int height) {
			try 
			{
			  mViewHeight = height;
			  // Camera.open() returns the first back-facing camera, or null when there is none.
			  // With null, initPreview and startPreview do nothing.
			  mCamera=Camera.open();	
			  initPreview(width, height);
			  startPreview();
			} catch (Exception e) {
				// The camera could not be opened or set up, e.g. while another app holds it.
				Toast.makeText(ctx, ctx.getResources().getString(R.string.toast_problemwithcamera), Toast.LENGTH_SHORT).show();
			}
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
		  // no-op
		}
	};
	
	/**
	 * Needs an open camera and a live surface; otherwise mCameraConfigured stays false and
	 * startPreview is skipped.
	 */
	private void initPreview(int width, int height)
	{
		if (mCamera!=null && mPreviewHolder.getSurface() != null) {
		    try 
		    {
		    	mCamera.setPreviewDisplay(mPreviewHolder);
		    }
		    catch (Throwable t) {
		      Log.e("PreviewDemo-surfaceCallback",
		            "Exception in setPreviewDisplay()", t);
		      Toast.makeText(ctx, t.getMessage(), Toast.LENGTH_LONG).show();
		    }
	    
		    Camera.Parameters parameters = mCamera.getParameters();
		    // The picture size is chosen first because that call also records camX/camY.
		    Size imageSize = getBestImageSize(width, height, parameters);
		    Size size = getBestPreviewSize(width, height, parameters, imageSize);
	    
		    parameters.setPreviewSize(size.width, size.height);
		    parameters.setPictureSize(imageSize.width, imageSize.height);
	    
		    mCamera.setParameters(parameters);
		    if (mCallback!=null)
		    {
		    	mCallback.onCallback();
		    }
		    mCameraConfigured=true;
	    }
		
	}
	
	/**
	 * Any failure is swallowed and leaves mInPreview false.
	 */
	private void startPreview() {
		  try 
		  {
		  if (mCameraConfigured && mCamera!=null) 
		  {
			  mCamera.setDisplayOrientation(90);
			  mCamera.startPreview();
			  mInPreview=true;
		  }
		  } catch (Exception e)
		  {
			  
		  }
    }
	
	/**
	 * Only one request is tracked at a time: a second call replaces the callback. takePicture is
	 * tried once more if the first call throws.
	 */
	public void getScreenShot(SimpleBitmapCallback call)
	{
		afterScreenShotCallback = call;
		if (mCamera != null)
		{
			try
			{
				mCamera.takePicture(null, null, this);
			}
			catch (Exception e)
			{
				try
				{
					mCamera.takePicture(null, null, this);
				}
				catch (Exception e2)
				{
					//there is a problem with camera
					call.onError(ERROR_CODE_PROBLEMWITHPHOTO);
				}
			}
		}
		else
		{
			//Error - camera is not ready
			call.onError(ERROR_CODE_CAMNOTREADY);
		}
	}
	
	/**
	 * Turns the torch on and schedules it off after 5*strengh milliseconds; e.g. 200 gives one
	 * second. Any exception is swallowed.
	 */
	public void startFlashLight(int strengh)
	{
		if (dontUseFlash || mFlashLightOn) return;
		if (mCamera != null)
		{
			try
			{
				Camera.Parameters p = mCamera.getParameters();
				p.setFlashMode(Parameters.FLASH_MODE_TORCH);
				mCamera.setParameters(p);
				mFlashLightOn = true;
				// Cancels any earlier timer, so only one switch-off is pending.
				if (mFlashLightTimer != null)
				{
					mFlashLightTimer.cancel();
					mFlashLightTimer = null;
				}
				mFlashLightTimer = new Timer();
				mFlashLightTimer.schedule(new TimerTask()
				{
					@Override
					public void run() 
					{
						// Runs on the Timer's own thread.
						stopFlashLight();
					}
				}, 5*strengh);
			} catch (Exception e)
			{
				
			}
		}
	}
	
	/**
	 * The timer is cancelled first so that no later switch-off fires. mFlashLightOn is cleared
	 * only when turning the flash mode off succeeds.
	 */
	public void stopFlashLight()
	{
		if (mFlashLightTimer != null)
		{
			mFlashLightTimer.cancel();
			mFlashLightTimer = null;
		}
		try
		{
			if (mCamera != null)
			{
				Camera.Parameters p = mCamera.getParameters();
				p.setFlashMode(Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(p);
				mFlashLightOn = false;
			}
		}
		catch (Exception e)
		{
			
		}
	}
	
	/**
	 * Writes the JPEG bytes to a temporary file in the cache directory and reads the image bounds
	 * without decoding pixels. One of the three cases used by recalculateCam then decodes, rotates
	 * and scales the image. Returns null when the bytes cannot be decoded; an IOException is
	 * printed and also yields null.
	 */
	private static Bitmap compress(Context ctx, byte[] bytearr)
	{
		Bitmap image = null;
		File tempDir = ctx.getCacheDir();
		File tempFile;
		
		try {
			tempFile = File.createTempFile("img_camera_tmp", "jpg", tempDir);
		    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tempFile));
			bos.write(bytearr);
			bos.flush();
		    bos.close();
		    
		    BitmapFactory.Options opts = new BitmapFactory.Options();
		    opts.inJustDecodeBounds = true;
	        BitmapFactory.decodeFile(tempFile.getAbsolutePath(), opts);
			// outWidth stays -1 when the bytes are not a decodable image, so image stays null.
			if (opts.outWidth != -1)
			{
				int width = opts.outWidth;
				int height = opts.outHeight;
				// Kept at its size when it is portrait and under 480 wide or 800 tall.
				if (width < height && (width<480 || height<800))
				{
					opts.inJustDecodeBounds = false;
					Bitmap bmp = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), opts);
					if (tempFile.exists()) tempFile.delete();
					image = compress(bmp);
				}
				else if (width > height && ((width<800) && (height<480)) )
				{
					opts.inJustDecodeBounds = false;
					Bitmap initial = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), opts);
					
					Matrix matrix = new Matrix();
					// A small landscape image is only rotated; e.g. 640x400 becomes 400x640.
					matrix.postRotate(90);
					Bitmap resultBitmap = Bitmap.createBitmap(initial, 0, 0, initial.getWidth(), initial.getHeight(), matrix, true);
					initial.recycle();
					
					if (tempFile.exists()) tempFile.delete();
					
					image = compress(resultBitmap);
				}
				else
				{
					// rot marks a landscape source; swapping the sides lets the tests below work
					// on the short and long side.
					boolean rot = false;
					if (height<width)
					{
						int x = width;
						width = height;
						height = x;
						rot = true;
					}
					
					// k is the power-of-two sample size, chosen as in recalculateCam; for
					// 2592x1944, k stays 2.
					int k = 2;
					if (width/k > 480 && height/k > 800)
					{
						while (width/(k*2) > 480 && height/(k*2) > 800)
						{
							k = k*2;
						}
						opts.inJustDecodeBounds = false;
						opts.inSampleSize = k;
						Bitmap initial = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), opts);
						
						Matrix matrix = new Matrix();
						// The decoded bitmap keeps the file's orientation, so 1296x972 scales by
						// 800/1296 and then rotates to 600x800.
						float scale = (800.0f / initial.getHeight());
						if (rot) scale = (800.0f / initial.getWidth());
						matrix.postScale(scale, scale);
						if (rot) matrix.postRotate(90);
						Bitmap resultBitmap = Bitmap.createBitmap(initial, 0, 0, initial.getWidth(), initial.getHeight(), matrix, true);
						// An identity matrix gives back the decoded bitmap itself, which must stay.
						if (resultBitmap != initial) initial.recycle();
						
						if (tempFile.exists()) tempFile.delete();
						
						image = compress(resultBitmap);
					}
					else
					{
						opts.inJustDecodeBounds = false;
						Bitmap initial = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), opts);
						
						Matrix matrix = new Matrix();
						// Decoded at full size: e.g. 1280x720 scales by 800/1280 = 0.625 to
						// 800x450, then rotates to 450x800.
						float scale = (800.0f / initial.getHeight());
						// A landscape source's width becomes the height after rotation.
						if (rot) scale = (800.0f / initial.getWidth());
						matrix.postScale(scale, scale);
						if (rot) matrix.postRotate(90);
						Bitmap resultBitmap = Bitmap.createBitmap(initial, 0, 0, initial.getWidth(), initial.getHeight(), matrix, true);
						// An identity matrix gives back the decoded bitmap itself, which must stay.
						if (resultBitmap != initial) initial.recycle();
						
						if (tempFile.exists()) tempFile.delete();
						
						image = compress(resultBitmap);
					}
				}
			}
				
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return (image);
	}
	
	/**
	 * Applies Util.transform with 480 and 800, then round-trips the result through JPEG at quality
	 * 55 and decodes it back. The intermediate bitmap is recycled and the decoded copy is
	 * returned. Null input gives null.
	 */
	private static Bitmap compress (Bitmap orig)
	{
		Bitmap outBM = null;
		
		if (orig == null)
		{
			outBM = null;
		}
		else
		{
			Bitmap bitmap = Util.transform(new Matrix(), orig, 480, 800, true, true);
			
			Log.w("BMP","SIZE: "+bitmap.getWidth()+":"+bitmap.getHeight());
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    
			bitmap.compress(CompressFormat.JPEG, 55, baos);
			bitmap.recycle();
			byte[] array = baos.toByteArray();
			outBM = BitmapFactory.decodeByteArray(array, 0, array.length);
			
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			System.gc();
		}
		
		return (outBM);
	}
	
	/**
	 * Any exception while processing is reported as ERROR_CODE_NOMEMTOROTATE.
	 */
	@Override
	public void onPictureTaken(byte[] data, Camera camera) 
	{
		try
		{
			Bitmap bmp = compress(ctx, data);
			
			if (afterScreenShotCallback != null && bmp == null)
			{
				afterScreenShotCallback.onError(ERROR_CODE_PROBLEMWITHPHOTO);
			}
			else if (afterScreenShotCallback != null) afterScreenShotCallback.onCallback(bmp);
		}
		catch (Exception e)
		{
			if (afterScreenShotCallback != null) afterScreenShotCallback.onError(ERROR_CODE_NOMEMTOROTATE);
		}
		
		// The camera stops its preview when it takes a picture, so the preview is restarted here
		// for the next shot.
		mCamera.startPreview();
	}
	
	/**
	 * Stored inverted, as dontUseFlash.
	 */
	public void setUseFlash(boolean flashOn) { dontUseFlash = !flashOn; }
	
	/**
	 * Width of the photo once scaled to 800 tall, based on the size from setup. E.g. 972x1296
	 * gives round(972*800/1296) = 600. Returns -1 before getBestImageSize has run.
	 */
	public int getPictureX ()
	{
		if (camX > 0 && camY > 0)
		{
			float scale = (800.0f / camY);
			return (Math.round(camX * scale));
		}
		return (-1);
	}
	
	/**
	 * Fixed at 800, the target height used by compress; it does not depend on the camera.
	 */
	public int getPictureY ()
	{
		return (800);
	}
}
