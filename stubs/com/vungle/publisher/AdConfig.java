/*
 * Stand-in for the video ad SDK's global ad settings: an ad service is not rebuilt here.
 */
package com.vungle.publisher;

public class AdConfig {
	private Orientation orientation;

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}
}
