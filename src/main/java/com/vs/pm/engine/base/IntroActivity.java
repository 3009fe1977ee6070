/*
 * Runs a splash screen that fades in a logo, then fetches a JSON config over Wi-Fi, or over mobile
 * data once the user agrees, and hands it to the account controller. The controller's list of
 * needed files is downloaded one file at a time, and then the next activity opens. A static
 * handler sequences every step by message code: 0 starts the check, 1 moves on without updates, 2
 * downloads the next file or finishes. The handler reaches the activity through staticRef, which
 * is set in onStart and cleared in onStop. Failed requests are retried through NetworkGet, and
 * after too many failures a dialog offers a retry or a fallback to a bundled config.
 */
package com.vs.pm.engine.base;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.vs.pm.engine.base.net.NetworkPool;
import com.vs.pm.engine.base.net.WebData;
import com.vs.pm.engine.dialogs.SaveDialog;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

public class IntroActivity extends PhotoEditorBaseBaseActivity implements NetworkGet.HttpWorkerResponses
{
	
	
	
	
	/**
	 * Set in onStart and cleared in onStop. Handler messages that arrive while the activity is
	 * stopped are dropped; onStart sends a dropped download step again.
	 */
	static  IntroActivity staticRef = null ;
	
	/**
	 * Created in onCreate, stopped in onPause and restarted in onResume; the config requests are
	 * queued on it.
	 */
	protected NetworkPool mNetworkPool ; 
	/**
	 * Overrides dispatchMessage, so the code switch runs before super delivers the message to any
	 * callback.
	 */
	static Handler introHandler = new Handler () {
		@Override
		public void dispatchMessage(Message msg) {
	        if(msg.what == 0 )//after animation and check&download
	        {
	        	// Messages that arrive while staticRef is null are dropped here.
	        	if (staticRef != null)
	        	{
	        		// Marks the fade as done so that later onResume calls do not replay it and
	        		// trigger a second check.
	        		staticRef.afterAnimation = true ;
	        		staticRef.runCheckAndDownload() ;
	        	}
	        }
	        else if (msg.what == 1) //no internet
	        {
	        	if (staticRef != null)
	        	{	
	        		// The next activity is started first, and the label is changed afterwards on
	        		// the closing screen.
	        		staticRef.onGoToNext() ;
	        		TextView tv = (TextView) staticRef.findViewById(R.id.loading_txt) ;
	        		tv.setText("No internet connection, loading") ;
	        	}
	        }
	        else if (msg.what == 2) //all done , downloading files if needed
	        {
	        	// An empty list falls to the else branch, the same as a null one, and the screen
	        	// moves on.
	        	if (staticRef != null && staticRef.filesToDownload != null && staticRef.filesToDownload.size() > 0)
	        	{

	        		TextView tv = (TextView) staticRef.findViewById(R.id.loading_txt) ;
	        		tv.setText("Downloading update") ;
	        		// downloadFile removes the head of the queue, and the task's onPostExecute
	        		// sends code 2 again. With three queued files there are three downloads, and
	        		// the fourth code 2 shows "All up-to-date".
	        		staticRef.downloadFile() ;
	        	}
	        	else if (staticRef != null)
	        	{
	        		TextView tv = (TextView) staticRef.findViewById(R.id.loading_txt) ;
	        		tv.setText("All up-to-date") ;
	        		staticRef.onGoToNext() ;
	        	}
	        }
	        
	    	
	    	super.dispatchMessage(msg);
	    };
	};
	
	/**
	 * Queue of URLs taken from the account controller; it stays null until a config response
	 * arrives.
	 */
	private	Vector<String> filesToDownload ;
	/**
	 * Non-null only while a DownloadTask runs; onStart uses it to tell whether a step-2 message
	 * may have been dropped.
	 */
	private	String downloadingFile ;
	
	private  boolean afterAnimation = false ;
	
	/**
	 * Wraps the Volley error's cause in an Exception so that Volley failures take the same retry
	 * path as NetworkGet failures.
	 */
	private Response.ErrorListener errorLst = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			
				onError(new Exception(error.getCause()));
			
		}
	} ;
	@Override
	public void onStart() {
	    super.onStart();
	    staticRef = this ;
	    // A next-step message dropped while the screen was stopped is sent again.
	    if (filesToDownload != null && downloadingFile == null)
	    	introHandler.sendEmptyMessage(2) ;
	}
	
	@Override
	public void onStop() {
		super.onStop() ;
		staticRef = null ;
	}
	
	@Override
	protected void onCreate(Bundle icicle) {
		
		super.onCreate(icicle);
		
        setContentView(R.layout.intro);
        
        mNetworkPool = new NetworkPool(this) ;
        
        
    }
	/**
	 * Counts failures since the last runCheckAndDownload, which resets it.
	 */
	int reconnectAttempts = 0 ;
	private void runCheckAndDownload ()
	{
		reconnectAttempts = 0 ;
		//start wifi
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// On Wi-Fi the config is requested at once, and a success goes to onResponse.
		if (mWifi.isConnected()) 
		{
			mNetworkPool.add(new StringRequest(getApp().JSONconfigURL,  
					new Response.Listener<String>() {  
						@Override
						public void onResponse(String response) {  
							IntroActivity.this.onResponse(response) ;
						}  
					},  
					errorLst)) ;  
		}
		else
		{
			NetworkInfo m3g = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			
			// A device without a mobile radio has no mobile network info.
			if (m3g != null && m3g.isConnected())
			{
				// Asks before using mobile data: yes sends the same request, and cancel goes to
				// noConnection.
				SaveDialog.createYesCancel(R.string.dialog_run3g, new  View.OnClickListener() 	
				{ 						
					@Override 						
					public void onClick(View v) 						
					{ 
						mNetworkPool.add(new StringRequest(getApp().JSONconfigURL,  
								new Response.Listener<String>() {  
									@Override
									public void onResponse(String response) {  
										IntroActivity.this.onResponse(response) ;
									}  
								},  
								errorLst)) ;  
					} 				
				},new  View.OnClickListener() 	
				{ 						
					@Override 						
					public void onClick(View v) 						
					{ 
						noConnection () ;
					} 				
				} 		
						).show(getSupportFragmentManager(), "SAVE") ;
			}
			else
				noConnection () ;
				
		}
	}
	
	protected void downloadFile ()
	{
		// Requires a non-empty queue; the code-2 handler checks the size before calling this.
		downloadingFile = filesToDownload.get(0) ;
		filesToDownload.remove(0) ;
		
		DownloadTask downloadTask = new DownloadTask(this);
		downloadTask.execute(
				 
			 downloadingFile);
	
	}
	
	@Override
	public void onError(Exception e) {
		
		// Retries while the count is at most 3: failures 1 to 3 reconnect, and the fourth shows
		// the no-connection dialog.
		reconnectAttempts++ ;
		
		if (reconnectAttempts > 3)
			noConnection () ;
		else	
			NetworkGet.connect(getApp().JSONconfigURL, this) ;
		
	}
	
	private void noConnection ()
	{
		
		// Yes restarts the whole check through code 0, which resets the attempt count. Cancel
		// continues without updates.
		SaveDialog.createYesCancel(R.string.dialog_continuenoupdate, new  View.OnClickListener() 	
		{ 						
			@Override 						
			public void onClick(View v) 						
			{ 
				introHandler.sendEmptyMessage(0) ;
			} 				
		},new  View.OnClickListener() 	
		{ 						
			@Override 						
			public void onClick(View v) 						
			{ 
				// without a stored web config, fall back to the bundled one
				if (getApp().getAccountController().getWebConfig() == null)
				{
					try {
						String out ="" ;
					    // The raw resource is looked up by name at run time and read line by line,
					    // with each line ending in a newline.
					    InputStream is    = getResources(). openRawResource(getResources().getIdentifier("raw/lightsaber","raw",getPackageName  ()));

					    if(is !=null)
					    {

					      BufferedReader reader      = new BufferedReader(new   InputStreamReader(is));

					      if (is!=null) {

					         String line;

					         while ((line = reader.readLine()) !=null)
					        {
					              out += line +"\n";
					        }
					      }
					      is.close();

						  // Feeds the bundled text through the same path as a downloaded config;
						  // the return skips the code-1 message below.
						  onResponse(out) ;
						  return ;
					    }
					} catch (Exception e)
					{
						e.printStackTrace() ;
					}
				}
				
					
					// Reached when a stored web config exists or when reading the bundled one
					// failed.
					introHandler.sendEmptyMessage(1) ;
			} 				
		} 		
				).show(getSupportFragmentManager(), "ERROR") ;
	}
	
	@Override
	public void onResponse(String res) {
		Gson gson = new Gson();
		WebData config = gson.fromJson(res,  WebData.class); 
		
		// The order matters: the config is stored first, so the file list below reflects the new
		// config.
		getApp().getAccountController().checkAndUpdateWebConfigIfNeeded(config) ;
		getApp().setStaticConf () ;
		Vector<String> files = getApp().getAccountController().getListOfFilesNeededToBeDownload() ;
		// A null list is treated like no connection, and the user sees the no-internet label.
		if (files == null)
			introHandler.sendEmptyMessage(1) ;
		else
		{
			filesToDownload = files ;
			// Clears the marker so that onStart can resend code 2 if this message is dropped.
			downloadingFile = null ;
			introHandler.sendEmptyMessage(2) ;
		}
		 
	}


	protected void onGoToNext ()
	{
		// Opens LiveViewActivity when the controller has at least one live sword, and
		// MiddleMenuActivity otherwise.
		if ( getApp().getAccountController().getLiveSwords() != null && getApp().getAccountController().getLiveSwords().size () > 0)
		{

			Intent mainIntent = new Intent(this,
					LiveViewActivity.class);
			startActivity(mainIntent);
		}
		else
		{
			Intent mainIntent = new Intent(this,
					MiddleMenuActivity.class);
			startActivity(mainIntent);
		}

		// Finishing removes the intro from the back stack.
		finish();
		overridePendingTransition(R.anim.main_fadein, R.anim.main_fadeout);
	}

	@Override
	protected boolean activityShouldShowIdleCommercials() {
		return false ;
	}
	
	
	@Override
	protected void onPause() {
		// Pauses queued network requests while the screen is not in the foreground.
		mNetworkPool.stopRequestsPool() ;
		super.onPause();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		mNetworkPool.startRequestsPool() ;

		ImageView logo = (ImageView) findViewById(R.id.iv_logo);

		Animation fadeIn = new AlphaAnimation(0.01f, 1); // Change alpha
															// from almost
															// invisible to
															// fully visible
		fadeIn.setInterpolator(new DecelerateInterpolator());
		// The fade-in runs for 3 seconds, and its end sends code 0.
		fadeIn.setDuration(3000); // animation duration

		Animation fadeOut = new AlphaAnimation(1, 0.0f); // Change alpha
															// from fully
															// visible to
															// invisible
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setStartOffset(3000);
		fadeOut.setDuration(2000); // animation duration

		// Only fadeIn is added to the set, so the listener's end event follows the 3-second fade.
		AnimationSet animation = new AnimationSet(false);

		animation.addAnimation(fadeIn);
		animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						introHandler.sendEmptyMessage(0) ;
					}
				});

		// Plays the fade only until the first check has started.
		if (afterAnimation == false)
		logo.startAnimation(animation);
		

	
	}
	
	/**
	 * Streams one URL to the local path that the account controller maps it to. It returns null on
	 * success or an error text on failure.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, String> {

		private Context context;
		private PowerManager.WakeLock mWakeLock;

		public DownloadTask(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(String... sUrl) {
			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection connection = null;
			try {
				URL url = new URL(sUrl[0]);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();

				// expect HTTP 200 OK, so we don't mistakenly save error report
				// instead of the file
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					// A non-200 reply returns before any output file is opened.
					return "Server returned HTTP "
							+ connection.getResponseCode() + " "
							+ connection.getResponseMessage();
				}

				// might be -1: server did not report the length
				int fileLength = connection.getContentLength();

				// download the file
				input = connection.getInputStream();
				output = new FileOutputStream(getApp().getAccountController().getFilePathForUrl(sUrl[0]));

				byte data[] = new byte[4096];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					// stop if the task was cancelled
					if (isCancelled()) {
						input.close();
						return null;
					}
					total += count;
					// publishing the progress....
					if (fileLength > 0) // only if total length is known
						publishProgress((int) (total * 100 / fileLength));
					output.write(data, 0, count);
				}
			} catch (Exception e) {
				// Exceptions become the result text instead of crashing the task.
				return e.toString();
			} finally {
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (IOException ignored) {
				}

				if (connection != null)
					connection.disconnect();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// keep the CPU running during the download
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU on during the download; it is released in
			// onPostExecute.
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					getClass().getName());
			mWakeLock.acquire();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);

		}

		@Override
		protected void onPostExecute(String result) {
			// The result is ignored, so a failed file is still dequeued and the next step runs.
			mWakeLock.release();
			downloadingFile = null ;
			introHandler.sendEmptyMessage(2) ;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Consumes every key, including Back, while the intro is shown.
	    return true ;
	}
}
