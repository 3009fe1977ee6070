/*
 * Stand-in for the video ad SDK's orientation setting: an ad service is not rebuilt here.
 */
package com.vungle.publisher;

public enum Orientation {
	matchVideo
}
