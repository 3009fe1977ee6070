/*
 * Stand-in for the crop-image library, which is not served here: builds the intent that opens
 * CropImageActivity.
 */
package com.android.camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CropImageIntentBuilder {
	static final String EXTRA_OUTPUT_X = "outputX";
	static final String EXTRA_OUTPUT_Y = "outputY";
	static final String EXTRA_SCALE_UP = "scaleUpIfNeeded";

	private final int outputX;
	private final int outputY;
	private final Uri saveUri;
	private Uri sourceImage;
	private boolean scaleUpIfNeeded;

	/**
	 * The aspect is implied by the output size, which the crop screen always produces.
	 */
	public CropImageIntentBuilder(int aspectX, int aspectY, int outputX, int outputY, Uri saveUri) {
		this.outputX = outputX;
		this.outputY = outputY;
		this.saveUri = saveUri;
	}

	public CropImageIntentBuilder setSourceImage(Uri sourceImage) {
		this.sourceImage = sourceImage;
		return this;
	}

	public CropImageIntentBuilder setScaleUpIfNeeded(boolean scaleUpIfNeeded) {
		this.scaleUpIfNeeded = scaleUpIfNeeded;
		return this;
	}

	public Intent getIntent(Context context) {
		Intent intent = new Intent(context, CropImageActivity.class);
		intent.setData(sourceImage);
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, saveUri);
		intent.putExtra(EXTRA_OUTPUT_X, outputX);
		intent.putExtra(EXTRA_OUTPUT_Y, outputY);
		intent.putExtra(EXTRA_SCALE_UP, scaleUpIfNeeded);
		return intent;
	}
}
