/*
 * Farewell screen that fades its root view in over three seconds, then through a static handler
 * moves on to an optional commercial dialog, an optional rate-us dialog and an interstitial ad
 * before finishing. staticRef holds the started instance between onStart and onStop, so the
 * handler's message reaches only a started activity and is dropped otherwise. afterAnimation keeps
 * a later resume from replaying the fade, and every key is swallowed so the sequence cannot be
 * skipped.
 */
package com.vs.pm.engine.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.vs.pm.engine.dialogs.CommercialOurApsDialog;
import com.vs.pm.engine.dialogs.RateUsDialog;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

public class OutroActivity extends PhotoEditorBaseBaseActivity {
	static OutroActivity staticRef = null;

	/**
	 * Set once the fade-in has moved on, so a return to this screen does not fade in and open the
	 * dialogs again.
	 */
	private boolean afterAnimation = false;

	/**
	 * Static so the animation callback can post without holding the activity; dispatchMessage
	 * forwards to whichever instance is started at that moment. A message arriving while none is
	 * started is lost, leaving afterAnimation false, so the next resume fades in again.
	 */
	static Handler outroHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			if (staticRef != null)
				staticRef.onGoToNext();
			super.dispatchMessage(msg);
		}

	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();

		staticRef = this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();

		staticRef = null;
	}

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Ad loading starts before the layout so the interstitial has the whole fade to load; the
		// base onCreate has already read the ad unit id it uses.
		prebufferAd();
		setContentView(R.layout.outro);
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		final LinearLayout layout = (LinearLayout) findViewById(R.id.rootview);

		// Only the 3000 ms fade-in is added to the set below, so its end, about three seconds
		// after resume, sends the handler message.
		Animation fadeInAnimation = new AlphaAnimation(0.01f, 1.00f); // Fade
																		// in
		fadeInAnimation.setInterpolator(new DecelerateInterpolator()); // and
																		// decelerate
		fadeInAnimation.setDuration(3000);

		Animation fadeOutAnimation = new AlphaAnimation(1.00f, 0f); // Fade out
		fadeOutAnimation.setInterpolator(new AccelerateInterpolator()); // and
																		// accelerate
		fadeOutAnimation.setStartOffset(3000);
		fadeOutAnimation.setDuration(2000);
		final AnimationSet animation = new AnimationSet(false);
		animation.addAnimation(fadeInAnimation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				outroHandler.sendEmptyMessage(0);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		if (afterAnimation == false)
			layout.startAnimation(animation);

	}

	/**
	 * Shows the commercial dialog if allowed, otherwise goes straight on
	 */
	protected void onGoToNext() {
		// Marked first so a resume after the dialogs does not restart the fade; when the
		// commercial dialog may not be shown, the flow goes on as if no other app was clicked.
		afterAnimation = true;
		if (!CommercialOurApsDialog.checkIfDialogCanBeShown(getApp())) {
			onCommercialDialogClosed(false);
		} else {
			CommercialOurApsDialog commDialog = new CommercialOurApsDialog();
			commDialog.setListener(new CommercialOurApsDialog.CommListener() {

				@Override
				public void onOkClicked(boolean atLeastOneOtherClick) {
					onCommercialDialogClosed(atLeastOneOtherClick);

				}

			});
			commDialog.show(getSupportFragmentManager(), "COMMERCIAL");
		}
	}

	/**
	 * @param atLeastOneOtherClick
	 */
	protected void onCommercialDialogClosed(boolean atLeastOneOtherClick) {
		// A click on another app in the commercial dialog closes the outro at once, with no
		// rate-us dialog and no interstitial.
		if (atLeastOneOtherClick) {
			this.finish();
			overridePendingTransition(R.anim.main_fadein,
					R.anim.main_fadeout);
			return;
		}

		// Otherwise both branches request an interstitial with show and close set, then finish.
		// The rate-us branch waits for the user's choice first.
		if (!RateUsDialog.shouldDialogBeShown(getApplication()))
		{
			prepareInterisitialAd(true, true);

			finish();
			overridePendingTransition(R.anim.main_fadein,
					R.anim.main_fadeout);
		} else {
			RateUsDialog ratedialog = new RateUsDialog();
			ratedialog.setListener(new RateUsDialog.RateAppDialog() {

				@Override
				public void onRateSelected(boolean rated, boolean dontremind) {

					prepareInterisitialAd(true, true);

					finish();
					overridePendingTransition(R.anim.main_fadein,
							R.anim.main_fadeout);

				}
			});
			ratedialog.show(getSupportFragmentManager(), "RATEUS");
		}
	}

	/*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// all keys are consumed
		return true;
	}


	@Override
	protected boolean activityShouldShowIdleCommercials() {
		// No idle-commercial watchdog is created here; the outro's ad comes only from
		// onCommercialDialogClosed.
		return false;
	}
}
