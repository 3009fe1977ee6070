/*
 * Stand-in for the crop-image library's bitmap helper, which is not served here.
 */
package com.android.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class Util {

	/**
	 * Scales the source to cover the target and cuts the result to its centre. A smaller source is
	 * enlarged only with scaleUp; without it the result is at most the source's size. With recycle
	 * the source is freed once a new bitmap was made.
	 */
	public static Bitmap transform(Matrix scaler, Bitmap source, int targetWidth, int targetHeight,
			boolean scaleUp, boolean recycle) {
		float scale = Math.max((float) targetWidth / source.getWidth(), (float) targetHeight / source.getHeight());
		if (scale > 1f && !scaleUp)
			scale = 1f;
		int width = Math.min(targetWidth, Math.round(source.getWidth() * scale));
		int height = Math.min(targetHeight, Math.round(source.getHeight() * scale));
		if (scale == 1f && width == source.getWidth() && height == source.getHeight())
			return source;

		scaler.setScale(scale, scale);
		scaler.postTranslate((width - source.getWidth() * scale) / 2f, (height - source.getHeight() * scale) / 2f);
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(result).drawBitmap(source, scaler, new Paint(Paint.FILTER_BITMAP_FLAG));
		if (recycle)
			source.recycle();
		return result;
	}
}
