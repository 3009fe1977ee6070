/*
 * Stand-in for the video ad SDK: an ad service is not rebuilt here and no video can be fetched,
 * so no ad is ever cached and playAd only tells the listener that none is available.
 */
package com.vungle.publisher;

import android.content.Context;

public class VunglePub {
	private static final VunglePub INSTANCE = new VunglePub();

	private final AdConfig globalAdConfig = new AdConfig();
	private EventListener eventListener;

	public static VunglePub getInstance() {
		return INSTANCE;
	}

	public void init(Context context, String appId) {
	}

	public AdConfig getGlobalAdConfig() {
		return globalAdConfig;
	}

	public boolean isCachedAdAvailable() {
		return false;
	}

	public void setEventListener(EventListener listener) {
		eventListener = listener;
	}

	public void playAd() {
		if (eventListener != null)
			eventListener.onAdUnavailable("No ad cached");
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
