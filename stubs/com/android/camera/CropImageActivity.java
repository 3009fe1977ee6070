/*
 * Stand-in for the crop-image library's crop screen, which is not served here. It crops the
 * source to the requested size at once, with no user adjustment, writes it as JPEG to the save
 * Uri and returns RESULT_OK, or RESULT_CANCELED when the source can't be read or the result
 * can't be written.
 */
package com.android.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int result = RESULT_CANCELED;
		try {
			InputStream in = getContentResolver().openInputStream(getIntent().getData());
			Bitmap source = BitmapFactory.decodeStream(in);
			in.close();
			if (source != null) {
				Bitmap cropped = Util.transform(new Matrix(), source,
						getIntent().getIntExtra(CropImageIntentBuilder.EXTRA_OUTPUT_X, source.getWidth()),
						getIntent().getIntExtra(CropImageIntentBuilder.EXTRA_OUTPUT_Y, source.getHeight()),
						getIntent().getBooleanExtra(CropImageIntentBuilder.EXTRA_SCALE_UP, false), true);
				OutputStream out = getContentResolver().openOutputStream(
						(Uri) getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT));
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				cropped.recycle();
				result = RESULT_OK;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setResult(result);
		finish();
	}
}
