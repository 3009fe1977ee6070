/*
 * Shows an amount in a TextView and animates gains by counting up one unit every 10 ms on a Timer,
 * with a pulsing icon. Subclasses supply the real amount through getCurrentAmount, which is read
 * at construction and on resetView. addAnimated adds to a pending amount and restarts the timer.
 * Each tick moves one unit from pending to shown and posts a view update. The timer stops itself
 * once pending reaches zero. The grow animation chains into the shrink animation, and
 * animationInProgress keeps updateView from restarting the pulse mid-cycle.
 */
package com.vs.pm.engine.utils.visualizations;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.vs.pm.engine.base.PhotoEditorApplication;

import java.util.Timer;
import java.util.TimerTask;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

public abstract class GainableVisualizerController {
	private TextView mAmountView;
	private ImageView mAmountImageView;
	private long mAmount;

	/**
	 * Units not yet shown; a value of zero or less makes the next tick stop the timer.
	 */
	private long mAmountToAdd = 0;

	protected Timer mTimer = null;

	protected Animation mAnimBigger;
	protected Animation mAnimSmaller;
	/**
	 * True from the start of the grow animation to the end of the shrink animation that follows
	 * it.
	 */
	protected boolean animationInProgress=false;
	public GainableVisualizerController(PhotoEditorApplication mApp,TextView mAmountView,ImageView mAmountImageView) {
		this.mAmountView=mAmountView;
		this.mAmountImageView=mAmountImageView;
		mAmount=getCurrentAmount(mApp);

		mAnimBigger = AnimationUtils.loadAnimation(mApp, R.anim.coin_bigger);
		mAnimSmaller = AnimationUtils.loadAnimation(mApp, R.anim.coin_smaller);

		updateView();
		
		mAnimBigger.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				animationInProgress=true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				try{
					mAmountImageView.startAnimation(mAnimSmaller);
				}catch(Exception e){}
			}
		});

		mAnimSmaller.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animationInProgress=false;
			}
		});
	}
	
	/**
	 * The counters and the timer are changed only while holding this object's lock, by the UI
	 * thread and by the timer's ticks alike.
	 */
	public synchronized void stop(){
		if(mTimer!=null){
			mTimer.cancel();
		}
		mTimer=null;
	}
	public synchronized void start(){
		// A cancelled Timer cannot be scheduled again, so the old one is cancelled and a new one
		// made, which leaves one counting thread.
		stop();
		mTimer=new Timer();
		// counts the pending amount up one unit per tick
		mTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				synchronized (GainableVisualizerController.this) {
					if(mAmountToAdd>0){
						mAmount++;
						mAmountToAdd--;
						// The tick runs on the timer's thread, so the text change is posted to the
						// UI thread.
						mAmountView.post(new Runnable() {

							@Override
							public void run() {
								updateView();
							}
						});
					}else{
						// Pending amount is used up, so the timer cancels itself. Under the lock, no
						// amount can be added between this check and the cancel.
						stop();
					}
				}
			}
		}, 10,10);
	}
	private synchronized void updateView() {
		mAmountView.setText("" + mAmount);
		if(!animationInProgress){
			mAmountImageView.startAnimation(mAnimBigger);
		}
	}

	public synchronized void addAnimated(long amount) {
		// Gains add up: adding 30 and then 20 leaves 50 pending, which takes 50 ticks, about half
		// a second, to count.
		mAmountToAdd += amount;
		start();
		// Cancelling any running pulse makes each gain restart the grow animation from its
		// beginning.
		if(mAmountImageView.getAnimation()!=null){
			mAmountImageView.getAnimation().cancel();
		}
		mAmountImageView.startAnimation(mAnimBigger);
	}
	public synchronized void resetView(PhotoEditorApplication mApp) {
		// Without pending units the next tick stops the timer, and the display jumps to the
		// subclass's current value.
		mAmountToAdd = 0;
		mAmount=getCurrentAmount(mApp);
		updateView();
	}
	protected abstract long getCurrentAmount(PhotoEditorApplication mApp);
}
