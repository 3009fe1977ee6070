/*
 * Shows one gallery image on a pager page, decoding the file on a worker thread at reduced size.
 * onCreateView, setGalleryImage and onResume all call tryToChangeFile, which starts a decode only
 * once a path and the ImageView both exist and no decode is finished or running. The loaded and
 * loading flags are shared with that worker, which posts its bitmap back to the view's thread.
 * onDestroyView releases the bitmap when no decode is running, and each resume reports the stored
 * first/last flags to the callback.
 */
package com.vs.pm.engine.photoeditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

public class GalleryItemFragment extends Fragment {

	private String filePath;
	private ImageView image;
	private boolean loaded = false;
	private boolean loading = false;
	private Bitmap imageBmp;

	private ShowCallback callback;
	private Thread loadingThread;
	private boolean shown = false;
	private boolean first;
	private boolean last;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_pager, container, false);

		image = (ImageView) rootView.findViewById(R.id.image);

		tryToChangeFile();

		return rootView;
	}

	public void setGalleryImage(String filePath) {
		this.filePath = filePath;

		tryToChangeFile();
	}

	@Override
	public void onResume() {
		super.onResume();

		tryToChangeFile();

		shown = true;
		if (callback != null)
			callback.onShow(first, last);
	}

	@Override
	public void onDestroyView() {

		// The bitmap is left alone while the worker may still be assigning imageBmp; clearing
		// loaded lets the next view decode it again.
		if (imageBmp != null && !loading) {
			imageBmp.recycle();
			imageBmp = null;
			
			System.gc();

			loaded = false;

		}
		if (loadingThread != null) {
			loadingThread.interrupt();
			loadingThread = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onPause() {

		shown = false;
		super.onPause();
	}

	private void tryToChangeFile() {
		// Any missing precondition makes the call a no-op, so a later call from another entry
		// point starts the decode.
		if (!loaded && !loading && filePath != null && image != null) {
			File imgFile = new File(filePath);
			if (imgFile.exists()) {

				try {
					// Marked before the thread starts, so a second call cannot start another decode.
					loading = true;
					loadingThread = new Thread(new Runnable() {

						@Override
						public void run() {

							File imgFile = new File(filePath);

							BitmapFactory.Options opt = new BitmapFactory.Options();
							opt.inPurgeable = true;
							// Width and height are divided by 8, so a 4000x3000 photo decodes to
							// 500x375, one sixty-fourth of the pixels.
							opt.inSampleSize = 8;

							imageBmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), opt);
							loading = false;

							image.post(new Runnable() {

								@Override
								public void run() {

									// A view destroyed meanwhile is not marked loaded, so the
									// next view decodes again.
									if (getView() == null)
										return;
									// A page paused before the decode finishes keeps imageBmp but
									// does not display it.
									if (shown) {
										image.setImageBitmap(imageBmp);

									}
									loaded = true;

								}
							});

						}
					});
					loadingThread.start();

				} catch (Exception e) {
					loading = false;
					image.setImageResource(R.drawable.aplication_icon);
				}
			} else {
				// loaded stays false, so every later call checks for the file again.
				image.setImageResource(R.drawable.aplication_icon);
			}
		}
	}

	/**
	 * The flags are stored and passed to onShow on each resume.
	 */
	public void setCallback(ShowCallback callback, boolean first, boolean last) {
		this.callback = callback;
		this.first = first;
		this.last = last;
	}

	public interface ShowCallback {
		public void onShow(boolean first, boolean last);
	}

}
