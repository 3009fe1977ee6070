/*
 * Draws a background photo with a sword layer on top and lets the user move, scale and rotate that
 * layer. The sword is rendered once into swordTmp, an off-screen bitmap sized to the photo, and
 * re-rendered only when redraw is set or the handle is repositioned. When touchable, one-finger
 * drags build a live offset that is folded into the stored offset on release; otherwise a tap in
 * the middle third toggles the sword open or closed. onDraw and getMixedPhoto build the same
 * matrix about the handle centre, and onDraw then scales photo pixels to view size. initialize
 * calls methods on mSword directly, so setSword must come first.
 */
package com.vs.pm.engine.photoeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vs.pm.engine.base.PhotoEditorApplication;
import com.vs.pm.engine.base.PhotoEditorBaseBaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class PhotoEditorView extends View {

	private Bitmap backgroundPhoto;
	private int mSelectedSwordID;
	private BaseSword mSword;

	/**
	 * Off-screen layer in photo pixels holding the rendered sword, drawn through the transform
	 * matrix.
	 */
	private Bitmap swordTmp;

	private int offsetX = 0;
	private int offsetY = 0;
	/**
	 * Position of the current ACTION_DOWN; the drag deltas are measured from it.
	 */
	private int startX = 0;
	private int startY = 0;
	/**
	 * Offset of the drag in progress, added to offsetX/offsetY in the matrix until ACTION_UP
	 * commits it.
	 */
	private int localOffsetBonusX = 0;
	private int localOffsetBonusY = 0;
	/**
	 * User scale factor; updateScale sets both from a percentage.
	 */
	private float scaleXmodif = 1f;
	private float scaleYmodif = 1f;
	private float baseScaleX, baseScaleY, baseRotation = 0f;
	/**
	 * Set when the sword changes; onDraw then wipes and re-renders swordTmp and clears the flag.
	 */
	private boolean redraw = false;

	/**
	 * Selects drag mode (true) or tap-to-toggle mode (false) in onTouchEvent.
	 */
	private boolean touchable = false;

	/**
	 * Tracks whether the last toggle opened the sword; setSword and updateSwordRefs reset it to
	 * closed.
	 */
	private boolean isOpen = false;

	public PhotoEditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultPaint = new Paint();
		
		eraserPaint = new Paint();
		// CLEAR turns every pixel it covers transparent; it wipes swordTmp before the sword is
		// drawn again.
		eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	/**
	 * Draws the sword directly onto the given canvas, bypassing swordTmp.
	 */
	public void drawSwordWithLock(Canvas canvas, int vieww) {
		if (mSword != null) {
			mSword.draw(canvas, vieww);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes the event; ACTION_DOWN keeps this value, which is what makes the
		// view receive the later ACTION_UP.
		boolean result = true;

		if (!touchable) {

			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (mSword == null)
					result = false;
				else if (mSword.isStatusReadyToChange()) {
					int touchX = (int) event.getX();

					// With a 900-pixel-wide view, thirdWidth is 300 and only taps from x=300 to
					// x=600 toggle.
					int thirdWidth = getWidth() / 3;

					if (touchX >= thirdWidth && touchX <= thirdWidth * 2) {
						if (isOpen)
							mSword.initiateClose(PhotoEditorView.this);
						else
							mSword.initiateOpen(PhotoEditorView.this);

						isOpen = !isOpen;
					} else {
						result = false;
					}
				} else {
					result = false;
				}
			}
		} else {

			// Gestures with more than one finger fall through to View's default handling.
			if (event.getPointerCount() == 1) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					startX = (int) event.getX();
					startY = (int) event.getY();

					invalidate();
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// The delta is taken from the down point, not the last move: down at x=100
					// then a move to 160 gives 60.
					localOffsetBonusX = (int) (event.getX() - startX);
					localOffsetBonusY = (int) (event.getY() - startY);

					invalidate();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// On release the drag is committed and the live delta reset, so the next drag
					// starts from the new position.
					offsetX += localOffsetBonusX;
					localOffsetBonusX = 0;

					offsetY += localOffsetBonusY;
					localOffsetBonusY = 0;

					invalidate();
				}
			} else
				result = super.onTouchEvent(event);
		}

		return result;
	}

	public void initialize(PhotoEditorBaseBaseActivity activity, boolean touchable, int forcedX,
			int forcedY, Bitmap background, boolean openSword, boolean fromtmp) {

		activity.getApplication().getSharedPreferences(
				PhotoEditorApplication.class.toString() + ".cfg", Context.MODE_PRIVATE);

		if (openSword)
			mSword.openWithoutAnimation();

		this.touchable = touchable;

		backgroundPhoto = background;

		// loadFromBitmapTmp recycles the bitmap passed in as background when the temp file exists
		// and replaces it with the decoded file.
		if (fromtmp)
			loadFromBitmapTmp();
		
		// The previous layer is recycled before a new one is allocated in its place.
		if (swordTmp != null) {
			swordTmp.recycle();
			swordTmp = null;
		}
		
		// Without a background, the layer takes the forced size instead.
		if (backgroundPhoto == null)
			swordTmp = Bitmap.createBitmap(forcedX, forcedY, Bitmap.Config.ARGB_8888);
		else
			swordTmp = Bitmap.createBitmap(backgroundPhoto.getWidth(), backgroundPhoto.getHeight(),
					Bitmap.Config.ARGB_8888);

		mSword.draw(new Canvas(swordTmp));

		invalidate();
	}

	private Paint defaultPaint;
	private Paint eraserPaint;

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		
		// The photo is stretched to fill the whole view, so its aspect ratio is not kept.
		if (backgroundPhoto != null)
			canvas.drawBitmap(backgroundPhoto, null, new Rect(0, 0, getWidth(), getHeight()),
					defaultPaint);

		if (mSword != null) {
			if (swordTmp == null || redraw) {
				 
				// A redraw requested while no layer exists stays pending until a layer is created.
				if (redraw && swordTmp != null) {
					Canvas tmpCanvas = new Canvas(swordTmp);
					tmpCanvas.drawRect(0, 0, tmpCanvas.getWidth(), tmpCanvas.getHeight(), eraserPaint);

					mSword.draw(tmpCanvas);

					redraw = false;
				}

				if (swordTmp != null) {
					baseScaleX = (float) canvas.getWidth() / (float) swordTmp.getWidth();
					baseScaleY = (float) canvas.getHeight() / (float) swordTmp.getHeight();

					baseRotation = 0f;
				}
			} 
		}

		if (swordTmp != null) {
			// The steps move the handle centre to the origin, scale and rotate about it, move it
			// back, add the offset, then map photo pixels to view pixels. A 1000x800 layer in a
			// 500x400 view gives baseScale 0.5, so an offset of 100 moves the sword 50 view
			// pixels.
			Matrix matrix = new Matrix();

			int halfWidth = swordTmp.getWidth() / 2;
			int halfHandle = mSword.getHalfOfHandle();

			baseScaleX = (float) canvas.getWidth() / (float) swordTmp.getWidth();
			baseScaleY = (float) canvas.getHeight() / (float) swordTmp.getHeight();

			matrix.postTranslate(-halfWidth, -halfHandle);
			matrix.postScale(scaleXmodif, scaleYmodif);
			matrix.postRotate(baseRotation);
			matrix.postTranslate(halfWidth, halfHandle);
			matrix.postTranslate(offsetX + localOffsetBonusX, offsetY + localOffsetBonusY);
			matrix.postScale(baseScaleX, baseScaleY);

			canvas.drawBitmap(swordTmp, matrix, defaultPaint);
		}
	}

	public void updateRotation(int angle) {
		// An angle of 180 gives no rotation; 90 gives -90 degrees.
		baseRotation = angle - 180;
		invalidate();
	}

	public void updateScale(int scale) {
		// A value of 150 gives a factor of 1.5 on both axes.
		scaleXmodif = scale / 100f;
		scaleYmodif = scale / 100f;
		invalidate();
	}

	/**
	 * Clears the existing layer, or creates one sized to the photo, then draws the sword with part
	 * of its handle hidden at the given position.
	 */
	public void updateHandlePositioning(Integer tmpLeft, Integer tmpTop) {
		
		if (swordTmp != null) {
			Paint paint = new Paint();
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			Canvas canvas = new Canvas(swordTmp);
			canvas.drawRect(0, 0, swordTmp.getWidth(), swordTmp.getHeight(), paint);
		} else {
			if (backgroundPhoto != null)
				swordTmp = Bitmap.createBitmap(backgroundPhoto.getWidth(), backgroundPhoto.getHeight(),
						Bitmap.Config.ARGB_8888);
		} 

		if (mSword != null && swordTmp != null) {
			Canvas canvas = new Canvas(swordTmp);
			mSword.drawAndHidePartOfHandle(canvas, tmpLeft, tmpTop);
		}

		invalidate();
	}

	/**
	 * Draws the sword onto the background with the onDraw matrix but without the view scaling, so
	 * the result is in photo pixels.
	 */
	public Bitmap getMixedPhoto(boolean MarkApp) {

		// convertToMutable recycles the old bitmap, so the field must take the returned copy.
		backgroundPhoto = convertToMutable(backgroundPhoto);

		Canvas canvas = new Canvas(backgroundPhoto);
		if (backgroundPhoto != null)
			canvas.drawBitmap(backgroundPhoto, 0, 0, defaultPaint);

		Matrix matrix = new Matrix();

		int halfWidth = swordTmp.getWidth() / 2;
		int halfHandle = mSword.getHalfOfHandle();

		matrix.postTranslate(-halfWidth, -halfHandle);
		matrix.postScale(scaleXmodif, scaleYmodif);
		matrix.postRotate(baseRotation);
		matrix.postTranslate(halfWidth, halfHandle);
		matrix.postTranslate(offsetX + localOffsetBonusX, offsetY + localOffsetBonusY);

		canvas.drawBitmap(swordTmp, matrix, defaultPaint);

		return backgroundPhoto;
	}

	public boolean restoreBackgroundPhoto() {
		
		return loadFromBitmapTmp();
	}

	/**
	 * Releases the sword's bitmaps and the layer; an exception while recycling is ignored.
	 */
	public void removeAllBitmaps() {
		if (mSword != null) {
			mSword.destroyBitmaps();
			mSword = null;
		}

		if (swordTmp != null) {
			try {
				swordTmp.recycle();
				swordTmp = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Writes any bitmap as JPEG quality 55 to the same tmpback.tmp used by the instance methods;
	 * any exception gives false.
	 */
	public static boolean saveBitmapTmp(Bitmap tmpBmp) {
		boolean result = false;
		try {
			if (tmpBmp != null) {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File tmpPhotoFile = new File(Environment.getExternalStorageDirectory()
							+ File.separator + "tmpback.tmp");

					boolean toContinue = true;

					if (!tmpPhotoFile.exists())
						toContinue = tmpPhotoFile.createNewFile();

					if (toContinue) {

						FileOutputStream fos = new FileOutputStream(tmpPhotoFile);
						tmpBmp.compress(Bitmap.CompressFormat.JPEG, 55, fos);
						fos.close();

						result = true;
					}
				}
			}
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Same as the static overload, but saves the current backgroundPhoto.
	 */
	public boolean saveBitmapTmp() {
		boolean result = false;
		try {
			if (backgroundPhoto != null) {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File tmpPhotoFile = new File(Environment.getExternalStorageDirectory()
							+ File.separator + "tmpback.tmp");

					boolean toContinue = true;

					if (!tmpPhotoFile.exists())
						toContinue = tmpPhotoFile.createNewFile();

					if (toContinue) {

						FileOutputStream fos = new FileOutputStream(tmpPhotoFile);
						backgroundPhoto.compress(Bitmap.CompressFormat.JPEG, 55, fos);
						fos.close();

						result = true;
					}
				}
			}
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * true means the file existed and was read; decodeStream can still return null, which leaves
	 * backgroundPhoto null.
	 */
	public boolean loadFromBitmapTmp() {
		boolean result = false;
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File tmpPhotoFile = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "tmpback.tmp");

				if (tmpPhotoFile.exists()) {

					// The current background is recycled before decoding, so the old and new
					// bitmaps are never held together.
					if (backgroundPhoto != null)
						synchronized (backgroundPhoto) {
							backgroundPhoto.recycle();
							backgroundPhoto = null;
						}

					FileInputStream fis = new FileInputStream(tmpPhotoFile);

					backgroundPhoto = BitmapFactory.decodeStream(fis);
					fis.close();

					result = true;
				}
			}
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Converts an immutable bitmap to a mutable bitmap, passing the pixels through a
	 * temporary file so the source can be released before the copy is created.
	 * 
	 * @param imgIn - Source image. It will be released, and should not be used more
	 * @return a copy of imgIn, but muttable. 
	 */
	public static Bitmap convertToMutable(Bitmap imgIn) {
		RandomAccessFile randomAccessFile = null;
		try {
			// this is the file going to use temporally to save the bytes. 
			// This file will not be a image, it will store the raw image data.
			File file = new File(Environment.getExternalStorageDirectory() + File.separator + "temp.tmp");

			// Open an RandomAccessFile
			// Make sure you have added uses-permission
			// android:name="android.permission.WRITE_EXTERNAL_STORAGE"
			// into AndroidManifest.xml file
			randomAccessFile = new RandomAccessFile(file, "rw");

			// get the width and height of the source bitmap.
			int width = imgIn.getWidth();
			int height = imgIn.getHeight();
			Bitmap.Config type = imgIn.getConfig();

			// Copy the byte to the file
			FileChannel channel = randomAccessFile.getChannel();
			// The mapped region covers every row: a 1000x1000 ARGB_8888 bitmap has 4000 row bytes,
			// so 4,000,000 bytes are mapped.
			MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, imgIn.getRowBytes() * height);
			imgIn.copyPixelsToBuffer(map);
			// recycle the source bitmap, this will be no longer used.
			imgIn.recycle();
			System.gc();// try to force the bytes from the imgIn to be released

			// Create a new bitmap to load the bitmap again.
			imgIn = Bitmap.createBitmap(width, height, type);
			// Rewinds the buffer, which copyPixelsToBuffer advanced, so pixels are read back from
			// the start.
			map.position(0);
			// load it back from temporary 
			imgIn.copyPixelsFromBuffer(map);
			// close the temporary file and channel , then delete that also
			channel.close();
			randomAccessFile.close();
			
			// delete the temporal file 
			file.delete();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing the file also closes its channel.
			try {
				if (randomAccessFile != null)
					randomAccessFile.close();
			} catch (IOException e) {
			}
		}
		// Without the temp file, the copy is made in memory.
		if (!imgIn.isMutable()) {
			// A mutable copy is made and the old bitmap recycled, so the caller always receives a
			// mutable bitmap.
			Bitmap copy = imgIn.copy(imgIn.getConfig(), true);
			imgIn.recycle();
			imgIn = copy;
		}

		return imgIn;
	}

	public void setSword(BaseSword sword) {
		// Passing the same sword again does nothing, so its bitmaps are not destroyed while still
		// in use.
		if (mSword == null || !mSword.equals(sword)) {
			if (mSword != null) 
				mSword.destroyBitmaps();
		
			isOpen = false;
			mSword = sword;
			redraw = true;
			invalidate();
		}
	}

	public void redrawSword() {
		if (mSword != null) {
			redraw = true;
			invalidate();
		}
	}

	public BaseSword getSword() {
		return mSword;
	}

	/**
	 * Resets the toggle to closed and re-renders the layer from the current sword.
	 */
	public void updateSwordRefs() {
		isOpen = false;
		redrawSword();
	}

	/**
	 * Deletes only tmpback.tmp; the temp.tmp file used by convertToMutable is left alone.
	 */
	public static void removeTmpBitmap() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				File tmpPhotoFile = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "tmpback.tmp");
				if (tmpPhotoFile.exists())
					tmpPhotoFile.delete();

			} catch (Exception e) {
			}
		}
	}
}
