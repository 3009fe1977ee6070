/*
 * Stand-in for the video ad SDK's event listener: an ad service is not rebuilt here.
 */
package com.vungle.publisher;

public interface EventListener {
	void onAdUnavailable(String reason);

	void onAdStart();

	void onCachedAdAvailable();

	void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);

	void onAdEnd();
}
