/*
 * Base activity that owns the banner ad, interstitial loading with a Vungle video as an
 * alternative, and an optional idle-commercial watchdog. onCreate reads ad unit ids and the Vungle
 * flag from resources before the subclass builds its screen, and creates the watchdog only when
 * the subclass asks for idle commercials. The watchdog's onShowCommercial posts to mHandler, which
 * requests an ad that is shown without closing the screen; screens that leave through an ad pass
 * closeActivity so finish runs when the ad ends, fails or times out.
 */
package com.vs.pm.engine.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.vs.pm.engine.photoeditor.swords.SwordFactory;
import com.vs.pm.engine.utils.CommercialWatchdog;
import com.vungle.publisher.EventListener;

import java.util.Timer;
import java.util.TimerTask;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

/**
 * 
 * Base class for most of app ( it contains interstitial and banner ads, 
 * commercial benchmark, etc)
 *
 */
public abstract class PhotoEditorBaseBaseActivity extends
		GoogleAnalyticsTrackerActivity implements CommercialWatchdog.CommercialWatchdogDriver {

	public static final int CODE_EXITGAME = 1;
	public static final long EXITTIMER_FALLOFF = 2500;
	public boolean useVungle = true;

	/**
	 * 
	 * @return true if it display commercials
	 */
	protected abstract boolean activityShouldShowIdleCommercials();

	private InterstitialAd interstitial;
	private String AD_UNIT_BANNER="";
	private String  AD_UNIT_FULL="";
	private boolean closeActivityAfter = false;
	private AdView adView;
	private Timer adLoadTimer = null;
	private CommercialWatchdog mCommercials;
	/**
	 * Bound to the main looper, so a commercial request posted from any thread reaches
	 * prepareInterisitialAd on the UI thread.
	 */
	protected  Handler mHandler = new Handler(Looper.getMainLooper())
	{

		@Override
		public void handleMessage(Message msg) {
			prepareInterisitialAd(true, false);
		}
	};

	/**
	 * Loads an interstitial ad in advance if ads are enabled
	 */
	public void prebufferAd() {
		// Loads early so a later prepareInterisitialAd can show it at once; a failed load sets the
		// field to null so that call builds a fresh request.
		if (getApp().getAccountController().showAds()) {
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(AD_UNIT_FULL);
			AdRequest adRequest = new AdRequest.Builder()
			.build();
			interstitial.setAdListener(new AdListener() {

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					interstitial = null;
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();

				}

				@Override
				public void onAdClosed() {
					if (closeActivityAfter) {
						finish();
					}
					super.onAdClosed();
				}

			});

			interstitial.loadAd(adRequest);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// All of this runs before super.onCreate, so a subclass onCreate that calls super first,
		// as OutroActivity does, can already use AD_UNIT_FULL.
		if (activityShouldShowIdleCommercials())
			mCommercials = new CommercialWatchdog(this);
		useVungle = getResources().getString(R.string.AD_CFG_VUNGLE_ENABLED).equalsIgnoreCase("true");
		AD_UNIT_BANNER = getResources().getString(R.string.AD_UNIT_BANNER);
		AD_UNIT_FULL =getResources().getString(R.string.AD_UNIT_INTERISITIAL);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Shows a Vungle video if one is cached, otherwise an interstitial ad
	 */
	public void prepareInterisitialAd( final boolean showAfterLoad,final boolean closeActivity) {
		// With ads off, closeActivity is still honoured, so screens that leave through an ad still
		// close.
		if (!getApp().getAccountController()
				.showAds()) {
			if (closeActivity) {
				finish();
			}
			return;
		}
		// A Vungle video is used only when the resource flag, the account setting and a cached ad
		// all allow it; otherwise the interstitial path below runs.
		if (useVungle
				&& getApp().getAccountController().useVungle()
				&& getApp().getVungle().isCachedAdAvailable()) {

			getApp().getVungle().setEventListener(new EventListener() {

				@Override
				public void onAdUnavailable(String arg0) {

				}

				@Override
				public void onAdStart() {

				}

				/*
				 * (non-Javadoc)
				 * @see com.vungle.publisher.EventListener#onCachedAdAvailable()
				 */
				@Override
				public void onCachedAdAvailable() {

				}

				/*
				 * (non-Javadoc)
				 * @see com.vungle.publisher.EventListener#onVideoView(boolean,
				 * int, int)
				 */
				@Override
				public void onVideoView(boolean arg0, int arg1, int arg2) {

				}

				/*
				 * (non-Javadoc)
				 * @see com.vungle.publisher.EventListener#onAdEnd()
				 */
				@Override
				public void onAdEnd() {
					if (closeActivity)
					{
						finish();
					}
				}
			});
			getApp().getVungle().playAd();

		} else {
			// Kept in a field because the listeners and the timeout read it later; the latest
			// call's value wins.
			closeActivityAfter = closeActivity;
			if (interstitial != null && interstitial.isLoaded())
				interstitial.show();
			else {
				// No ad is ready: a 5 * 1000 = 5000 ms timeout finishes the screen if closing was
				// requested and no load callback has cancelled it; an earlier timeout is cancelled
				// first so only one is pending.
				if (adLoadTimer != null) {
					adLoadTimer.cancel();
				}
				adLoadTimer = new Timer();
				adLoadTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						if (closeActivityAfter)
							finish();
					}
				}, 5 * 1000);
				interstitial = new InterstitialAd(this);
				interstitial.setAdUnitId(AD_UNIT_FULL);
				AdRequest adRequest = new AdRequest.Builder()
				.build();
				interstitial.setAdListener(new AdListener() {

					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);
						if (adLoadTimer != null) {
							adLoadTimer.cancel();
						}
						adLoadTimer = null;
						if (closeActivityAfter)
							finish();

					}

					@Override
					public void onAdLoaded() {
						if (adLoadTimer != null) {
							adLoadTimer.cancel();
						}
						adLoadTimer = null;
						// Success cancels the timeout before showing, so closing then waits for
						// onAdClosed instead.
						if (showAfterLoad) {
							interstitial.show();
						}
						super.onAdLoaded();

					}

					@Override
					public void onAdClosed() {
						if (closeActivityAfter)
							finish();
						super.onAdClosed();
					}

				});

				interstitial.loadAd(adRequest);
			}

		}

	}

	public void prepareBannerAd(final ViewGroup bannerContainer) {

		// Create the adView.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_BANNER);

		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.
		bannerContainer.addView(adView);

		// Create an ad request. Check logcat output for the hashed device ID to
		// get test ads on a physical device.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {

		if (adView != null) {
			adView.pause();
		}
		// Dropping the timeout on pause means a screen left during loading is not finished by it
		// later.
		if (adLoadTimer != null) {
			adLoadTimer.cancel();
		}
		adLoadTimer = null;
		if (useVungle)
			getApp().getVungle().onPause();
		// mCommercials exists only if activityShouldShowIdleCommercials returned true in onCreate,
		// so that method must keep returning the same value.
		if (activityShouldShowIdleCommercials())
			mCommercials.stop();
		super.onPause();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (adView != null) {
			adView.resume();
		}
		if (useVungle)
			getApp().getVungle().onResume();
		if (activityShouldShowIdleCommercials())
			mCommercials.start();
	}

	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#startActivity(android.content.Intent)
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Every start through this class plays the same fade pair.
		overridePendingTransition(R.anim.main_fadein, R.anim.main_fadeout);
	}

	public PhotoEditorApplication getApp() {
		return (PhotoEditorApplication) getApplication();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#startActivityForResult(android.content.Intent,
	 * int)
	 */
	@Override
	public void startActivityForResult(Intent i, int requestCode) {
		super.startActivityForResult(i, requestCode);
		overridePendingTransition(R.anim.main_fadein, R.anim.main_fadeout);
	}

	/**
	 * @return the application's sword factory
	 */
	public SwordFactory getSwordFactory() {
		return getApp().getSwordFactory();
	}

	@Override
	protected void onStop() {
		// clearStorage on the shared bitmap manager runs at each stop of any screen built on this
		// class.
		getApp().getBitmapManager().clearStorage();
		super.onStop();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.vs.pm.engine.utils.CommercialWatchdog.CommercialWatchdogDriver#onShowCommercial
	 * ()
	 */
	@Override
	public boolean onShowCommercial() {
		return showCommercial();
	}

	/**
	 * Posts a request to show an idle commercial on the main thread
	 */
	private boolean showCommercial() {
		// Always reports the commercial as handled; the request is only queued, and its ad shows
		// without closing the screen.
		mHandler.sendEmptyMessage(0);
		return true;
	}

}
