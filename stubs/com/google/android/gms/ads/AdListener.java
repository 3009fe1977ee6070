/*
 * Stand-in for the ad SDK's AdListener: an ad service is not rebuilt here. Only the callbacks
 * the app overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
