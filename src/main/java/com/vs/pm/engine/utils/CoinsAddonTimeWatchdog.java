/*
 * Awards coins for time spent: a timer ticking every 100 ms counts ticks and calls
 * onAddCoinForTime once per 100 of them, which is every 10 seconds. After 1001 ticks (about 100
 * seconds) without breakIdle, counting pauses until breakIdle resets the idle count. start
 * replaces any running timer, and stop cancels it.
 */
package com.vs.pm.engine.utils;

import java.util.Timer;
import java.util.TimerTask;

public class CoinsAddonTimeWatchdog {
	
	public static interface CoinsAddonDriver {
		public void onAddCoinForTime();
	}
	
	protected static final long OFFSET = 100;
	protected static final long OFFSET_IDLE_CUT = 1000;
	protected static final long OFFSET_GAIN_MONEY = 100;

	private CoinsAddonDriver listener;
	private long idleCounter = 0;
	private long moneyCounter = 0;
	private Timer mTimer = null;
	
	public CoinsAddonTimeWatchdog(CoinsAddonDriver mListener) {
		listener = mListener;
	}

	public void start() {
		stop();
		
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Under the same lock as breakIdle, so its reset is neither lost nor unseen.
				synchronized (CoinsAddonTimeWatchdog.this) {
					// moneyCounter survives pauses and restarts, so progress toward the next coin
					// is kept. The loop fires at most once per tick, because the counter grows by
					// one.
					if (idleCounter <= OFFSET_IDLE_CUT) {
						moneyCounter++;
						idleCounter++;
					
						while (moneyCounter >= OFFSET_GAIN_MONEY) {
							moneyCounter -= OFFSET_GAIN_MONEY;
							// Runs on the Timer thread while this object's lock is held.
							if (listener != null)
								listener.onAddCoinForTime();
						}
					}
				}
			}
		}, OFFSET, OFFSET);
	}
	
	public void stop() {
		if (mTimer != null )
			mTimer.cancel();
		mTimer = null;
	}
	
	public synchronized void breakIdle() {
		idleCounter = 0;
	}
}
