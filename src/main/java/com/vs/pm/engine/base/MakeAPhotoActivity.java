/*
 * Shows a camera preview with a shutter and a cancel button. A shutter tap captures a bitmap
 * through CameraController and opens the image editor with it. When the editor returns, the temp
 * file is deleted and this activity finishes, so it is a one-shot capture step. Cancel and back
 * both ask for confirmation before finishing. The camera is created in onResume and destroyed in
 * onPause.
 */
package com.vs.pm.engine.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.vs.pm.engine.dialogs.SaveDialog;
import com.vs.pm.engine.photoeditor.PhotoEditorView;
import com.vs.pm.engine.photoeditor.advanced.AdvancedTouchBasedImageEditor;
import com.vs.pm.engine.utils.CameraController;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

/**
 * This activity takes a photo and passes it to the editor
 * 
 */
public class MakeAPhotoActivity extends PhotoEditorBaseBaseActivity {

	private static final int CODE_EDITPHOTO = 1410;

	private CameraController mCameraController;

	private ImageView mScreenShotButton;
	private ImageView mCancelButton;
	private View rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = getLayoutInflater().inflate(
				R.layout.activity_makeaphoto, null);
		setContentView(rootView);
		rootView.setKeepScreenOn(true);
		mCameraController = new CameraController(rootView, this);

		/* Screenshot on click */
		mScreenShotButton = (ImageView) rootView.findViewById(R.id.screenshotbutton);
		mCancelButton = (ImageView) rootView.findViewById(R.id.cancelbutton);

		mScreenShotButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCameraController.getScreenShot(new CameraController.SimpleBitmapCallback() {
					@Override
					public void onCallback(Bitmap bitmap) {
						// As on the live screen, a capture that saves to the temp file is
						// recycled; otherwise it goes to the application's fast storage for the
						// editor.
						Intent mainIntent = new Intent(MakeAPhotoActivity.this,AdvancedTouchBasedImageEditor.class);
						// Try to save in temp
						if(PhotoEditorView.saveBitmapTmp(bitmap)){
							bitmap.recycle();
						}else{							
							((PhotoEditorApplication) getApplication())
									.putBitmapForFastStorage(bitmap);
						}
						// The request code makes onActivityResult delete the temp file and close
						// this screen.
						startActivityForResult(mainIntent, CODE_EDITPHOTO);
						overridePendingTransition(R.anim.main_fadein,
								R.anim.main_fadeout);
					}

					@Override
					public void onError(int code) {
						// A camera that is not ready or a failed photo shows the
						// camera-problem toast, a failed rotation the out-of-memory toast,
						// and others show nothing.
						if (code == CameraController.ERROR_CODE_CAMNOTREADY) {
							Toast.makeText(
									MakeAPhotoActivity.this,
									getResources()
											.getString(
													R.string.toast_problemwithcamera),
									Toast.LENGTH_SHORT).show();
						} else if (code == CameraController.ERROR_CODE_NOMEMTOROTATE) {
							Toast.makeText(
									MakeAPhotoActivity.this,
									getResources()
											.getString(
													R.string.toast_problemnomemory),
									Toast.LENGTH_SHORT).show();
						} else if (code == CameraController.ERROR_CODE_PROBLEMWITHPHOTO) {
							Toast.makeText(
									MakeAPhotoActivity.this,
									getResources()
											.getString(
													R.string.toast_problemwithcamera),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
		mCancelButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				goBack();
			}			
		});
	}
	
	/**
	 * Back is always consumed and routed to the same confirmation as the cancel button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean used = false;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			goBack();
			used = true;
		}else{
			used = super.onKeyDown(keyCode, event);
		}
		return used;
	}
	
	/**
	 * Only the Yes button finishes; cancelling the dialog leaves the camera screen open.
	 */
	private void goBack() {
		DialogFragment d = SaveDialog.createYesCancel(
				R.string.dialog_cancelmakeaphoto,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, null);
		d.show(getSupportFragmentManager(), "DIALOG_CANCEL");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from the editor, whatever the result code, ends this screen after the temp
		// capture file is deleted.
		if (requestCode ==  CODE_EDITPHOTO) {
			PhotoEditorView.removeTmpBitmap();
			finish();		
		} else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Nothing needs to wait for camera setup here, so the completion callback is empty;
		// afterwards any leftover fast-storage bitmap is dropped.
		if (mCameraController != null) {
			mCameraController.create(new CameraController.SimpleCallback() {
				@Override
				public void onCallback() {
				}
			});
		}
		((PhotoEditorApplication) getApplication()).clearBitmapInStorage();		
	}

	@Override
	public void onPause() {
		super.onPause();
		((PhotoEditorApplication) getApplication()).getSoundProvider()
				.stopAllSounds();
		// The camera is released on every pause and rebuilt in onResume.
		mCameraController.destroy();
	}
	
	@Override
	protected boolean activityShouldShowIdleCommercials() {
		// Idle commercials are turned off during photo capture.
		return false;
	}
}
