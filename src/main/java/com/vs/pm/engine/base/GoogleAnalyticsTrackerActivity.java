package com.vs.pm.engine.base;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

/**
 * Base activity that records UI events. Google Analytics is a service that is not rebuilt here,
 * so each event is written to the log.
 */
public abstract class GoogleAnalyticsTrackerActivity extends FragmentActivity {

	public void recordEvent(String category, String action, String label) {
		Log.i("EVENT", category + " / " + action + " / " + label);
	}
}
