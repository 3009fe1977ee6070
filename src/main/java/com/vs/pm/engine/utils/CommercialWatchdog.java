/*
 * Asks a listener to show an ad, checked on a one-second timer: first after 60 seconds, then every
 * 3 minutes. The count resets only when onShowCommercial returns true, so a refused ad is asked
 * for again each second.
 */
package com.vs.pm.engine.utils;

import java.util.Timer;
import java.util.TimerTask;

public class CommercialWatchdog {
	public static interface CommercialWatchdogDriver {
		public boolean onShowCommercial();
	}
	
	protected static final long OFFSET = 1000;
	protected static final long OFFSET_COMM2 = 3*60000;		//3 minutes
	/**
	 * Public and not final, so other code can change the first delay before start.
	 */
	public static long OFFSET_COMM1 = 1*60000;					//1 minute

	private CommercialWatchdogDriver listener;
	/**
	 * Static, so once any instance has shown the first ad, every instance afterwards waits the
	 * 3-minute interval.
	 */
	private static boolean firstRun = true;
	private long counter = 0;
	private Timer mTimer = null;
	
	public CommercialWatchdog(CommercialWatchdogDriver mListener) {
		listener = mListener;
	}

	public void start() {
		stop();
		// A restart counts the wait from zero.
		counter = 0;
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				
				counter+=OFFSET;
				if (firstRun && counter >= OFFSET_COMM1) {
					if (listener != null) {
						if (listener.onShowCommercial()) {
							firstRun = false;
							counter = 0;
						}
					}
				}
				else if (!firstRun && counter >= OFFSET_COMM2)
				{
					if (listener != null) {
						if (listener.onShowCommercial()) {
							counter = 0;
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

}
