/*
 * Main menu screen that sends the user to the camera, to a picked image or to the saved-image
 * gallery, and chains its steps through request codes in onActivityResult. A picked image goes to
 * the system picker (PICK_IMAGE), then to a 480 by 800 crop written to tmpback.tmp on external
 * storage (CODE_CROP), then to the touch editor (CODE_EDITPHOTO_AND_REMOVE_AFTER), whose return
 * calls PhotoEditorView.removeTmpBitmap. The gallery opens only when the save folder under DCIM
 * holds at least one entry. Back asks for confirmation and hands over to OutroActivity, while the
 * banner and idle commercials come from the base activity.
 */
package com.vs.pm.engine.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.camera.CropImageIntentBuilder;
import com.vs.pm.engine.base.net.NewsDialog;
import com.vs.pm.engine.dialogs.SaveDialog;
import com.vs.pm.engine.photoeditor.GalleryAltActivity;
import com.vs.pm.engine.photoeditor.PhotoEditorView;
import com.vs.pm.engine.photoeditor.advanced.AdvancedTouchBasedImageEditor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

/**
 * 
 * Menu part of app
 *
 *
 */
public class MiddleMenuActivity extends PhotoEditorBaseBaseActivity {
	/**
	 * Request codes tell the three result stages apart in onActivityResult, so they must stay
	 * distinct or a result would be routed to the wrong step.
	 */
	protected static final int PICK_IMAGE = 2345;
	private static final int CODE_CROP = 3456;
	private static final int CODE_EDITPHOTO_AND_REMOVE_AFTER = 4567;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

		// These views come from activity_menu, so setContentView must run before the lookups or
		// they return null.
		final LinearLayout cameraButton = (LinearLayout) findViewById(R.id.menu_select_camera);
		final LinearLayout fileButton = (LinearLayout) findViewById(R.id.menu_select_file);
		final LinearLayout galleryButton = (LinearLayout) findViewById(R.id.menu_select_gallery);
		final LinearLayout bannerContainer = 
				(LinearLayout) findViewById(R.id.menu_main);

		cameraButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MiddleMenuActivity.this, MakeAPhotoActivity.class));
			}
		});
		fileButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // The picker answers through onActivityResult with PICK_IMAGE.
				 Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				
		            startActivityForResult(intent, PICK_IMAGE);
			}
		});
		galleryButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The newest-file lookup serves only as a non-empty test here; the path it returns
				// is not passed on.
				String firstFile= checkIfAnyScreenshotsAlreadyMadeAndGetFirstFile();
				if(firstFile!=null) startActivity(new Intent(MiddleMenuActivity.this, GalleryAltActivity.class));
				else Toast.makeText(MiddleMenuActivity.this, getResources().getString(R.string.error_noimages), Toast.LENGTH_SHORT).show();

			}
		});

		prepareBannerAd(bannerContainer);

		checkNews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The temporary bitmap is removed whatever result the editor returns.
		if (requestCode == CODE_EDITPHOTO_AND_REMOVE_AFTER) {
			PhotoEditorView.removeTmpBitmap();
		} else if (requestCode == PICK_IMAGE) {
			// A cancelled pick, or one without data, does nothing and the user stays on the menu.
			if (resultCode == RESULT_OK && data.getData() != null) {
				Uri mImageCaptureUri = data.getData();
				String[] projection = { MediaStore.Images.ImageColumns.DATA,
						MediaStore.MediaColumns.DISPLAY_NAME };
				Cursor cursor = getContentResolver().query(mImageCaptureUri,
						projection, null, null, null);
				String picturePath;
				// A provider without a DATA column is read through the picked Uri itself.
				Uri sourceImage = mImageCaptureUri;

				// Only the first row is read, since the picked Uri names a single image.
				cursor.moveToFirst();

				/* Check if photo comes from gallery or other provider */

				int columnIndex = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);

				// The file path is the source only when the provider has a DATA column.
				if (columnIndex != -1) {
					/* Photo comes from gallery */
					picturePath = cursor.getString(columnIndex);
					sourceImage = Uri.fromFile(new File(picturePath));
				} else {
					/* Photo comes from other provider, which names it by display name only */
					columnIndex = cursor
							.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
					picturePath = cursor.getString(columnIndex);
				}
				cursor.close();

				// DCIM/custom/ is made ready here; the separator is added only when missing, so a
				// path like /storage/emulated/0/DCIM becomes /storage/emulated/0/DCIM/custom/ with
				// no double slash.
				File outputDir = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

				if (!outputDir.exists()) {
					outputDir.mkdirs();
				}
				String path = outputDir.getAbsolutePath();
				if (path.toCharArray()[path.length() - 1] != '/')
					path += "/";
				path += "custom/";

				File file = new File(path);
				if (!file.exists()) {
					file.mkdirs();
				}

				// Crop ratio and output size are both 480 by 800, with scale-up on so smaller
				// pictures still reach that size; the result goes to tmpback.tmp in the external
				// storage root.
				CropImageIntentBuilder cropImage = new CropImageIntentBuilder(
						480, 800, 480, 800, Uri.fromFile(new File(
								Environment.getExternalStorageDirectory()
										+ File.separator + "tmpback.tmp")));
				cropImage.setSourceImage(sourceImage);
				cropImage.setScaleUpIfNeeded(true);

				startActivityForResult(cropImage.getIntent(this), CODE_CROP);
			}
		} else if (requestCode == CODE_CROP) {
			// Only a successful crop opens the editor, and its return comes back as
			// CODE_EDITPHOTO_AND_REMOVE_AFTER.
			if (resultCode == RESULT_OK) {
				/* Open photo editor */
				startActivityForResult(new Intent(this, AdvancedTouchBasedImageEditor.class), CODE_EDITPHOTO_AND_REMOVE_AFTER);
				overridePendingTransition(R.anim.main_fadein, R.anim.main_fadeout);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


	/**
	 * Builds a time-stamped file name for a custom image
	 * @return file name
	 */
	@SuppressLint("SimpleDateFormat")
	private String generateFileName() {
		// Produce a date time stamp for the file name.
		Date mDate = new Date();
		SimpleDateFormat fmtOut = new SimpleDateFormat("yyyy-dd-MM_HH-mm-ss");
		String dateS = fmtOut.format(mDate);

		return "Lightsaber_custom_" + dateS
				+ ".png";
	}

	/**
	 * Copies src to dst in 1 KB chunks, creating dst if missing and overwriting its content; the
	 * loop ends when read returns -1. The input is opened before the try, so a missing src throws
	 * before anything needs closing, and both streams are closed in finally on every later path.
	 */
	public static void copy(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		OutputStream out = null;
		try {
			if (!dst.exists())
				dst.createNewFile();
			out = new FileOutputStream(dst);

			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
			if (out != null)
				out.close();
		}
	}

	/**
	 * Shows the news dialog if the web config has any posts
	 */
	private boolean checkNews() {
		// News shows only when a web config is loaded and lists at least one post; first-run and
		// first-run-today flags from the account controller are set on the dialog before it is
		// shown under the tag NEWS.
		if (getApp().getAccountController().getWebConfig()!=null)
		{
			if (getApp().getAccountController().getWebConfig().getPosts()!=null && getApp().getAccountController().getWebConfig().getPosts().size() > 0) {

				final NewsDialog newsDialog=new NewsDialog();
				newsDialog.setFirstRun(((PhotoEditorApplication)getApplication()).getAccountController().checkFirstRun());
				newsDialog.setDaily(((PhotoEditorApplication)getApplication()).getAccountController().checkFirstRunThisDay());
				newsDialog.setmListener(new NewsDialog.OnOutRunClick()
				{
					public void onExit()
					{
						newsDialog.isFirstRun();
						newsDialog.isDaily();
					}
				});
				newsDialog.show(getSupportFragmentManager(), "NEWS");
			}
		}
		return false;
	}

	/**
	 * 
	 * @return path of the most recently modified saved image, or null if there is none
	 */
	protected String checkIfAnyScreenshotsAlreadyMadeAndGetFirstFile() {
		// Scans DCIM plus IMAGESPATH and returns the full path of the entry with the latest
		// lastModified time; every entry, subdirectories included, takes part and ties keep the
		// earlier one. Example: a=100, b=300, c=300 gives b.
		String result=null;
		// Check if local images directory exists. Return null if not.
		File outputDir = Environment.getExternalStoragePublicDirectory(Environment
				.DIRECTORY_DCIM);
		/* we add path separator if we need to */
		String path = outputDir.getAbsolutePath();
		if (path.toCharArray()[path.length() - 1] != '/') path += "/";
		path += PhotoEditorApplication.IMAGESPATH;
		File file = new File(path);

		if (file.exists() == false || file.isDirectory() == false) {
			return result; // file not exists or is not dir
		}

		String[] filenames = file.list();
		// list() gives null on an I/O error, which is handled like an empty folder.
		if (filenames == null || filenames.length == 0) {
			return result; // no files in dir
		}
		int mostFreshFile = 0;
		long freshTS = decodetimestamp(path, filenames[0]);
		for (int k = 1; k < filenames.length; k++) {
			long fileTs = decodetimestamp(path, filenames[k]);
			if (fileTs > freshTS) {
				mostFreshFile = k;
				freshTS = fileTs;
			}
		}
		result = path + filenames[mostFreshFile];
		return result;
	}

	/**
	 * 
	 * @param path
	 *            directory path
	 * @param string
	 *            file name
	 * @return milliseconds since epoch, or 0 if the file does not exist
	 */

	private long decodetimestamp(String path, String string) {
		// A name listed but deleted since then scores 0, so any existing file with a later time
		// wins over it.
		final File file = new File(path + string);
		if (file.exists() == false) {
			return 0;
		}
		return file.lastModified();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never leaves directly: it opens a yes/cancel dialog and the key is consumed. Yes
		// stops all sounds and moves to the outro; cancel passes no listener.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			SaveDialog.createYesCancel(R.string.question_exitapp,
					new View.OnClickListener() {

						public void onClick(View v) {
							((PhotoEditorApplication) getApplication()).getSoundProvider().stopAllSounds();
							exitApp();
						}
					}, null).show(getSupportFragmentManager(), "QUIT_DIALOG");

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	protected void exitApp() {
		
		// The outro starts before this activity finishes, so the menu leaves the back stack and
		// the outro is the last screen.
		Intent mainIntent = new Intent(this, OutroActivity.class);
		startActivity(mainIntent);
		overridePendingTransition(R.anim.main_fadein, R.anim.main_fadeout);

		finish();
		

	}

	@Override
	protected boolean activityShouldShowIdleCommercials() {
		// Lets the base class create the idle-commercial watchdog and run it while the menu is
		// resumed.
		return true;
	}
	
}
