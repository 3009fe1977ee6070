/*
 * Serializable Gson model for one app entry, mapped from the JSON keys txt, url, name, icon and
 * playurl. Its setters return this, so calls can be chained.
 */
package com.vs.pm.engine.base.net;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OtherApps implements Serializable {
	private static final long serialVersionUID = -7895550427602070871L;

	@SerializedName("txt")
	private String appDesc;

	@SerializedName("url")
	private String marketUrl;

	@SerializedName("name")
	private String appName;

	@SerializedName("icon")
	private String iconUrl;

	@SerializedName("playurl")
	private String isGooglePlayUrl;

	public String getAppName() {
		return appName;
	}

	public OtherApps setAppName(final String appName) {
		this.appName = appName;
		return this;
	}

	public String getAppDesc() {
		return appDesc;
	}

	public OtherApps setAppDesc(final String appDesc) {
		this.appDesc = appDesc;
		return this;
	}

	public String getMarketUrl() {
		return marketUrl;
	}

	public OtherApps setMarketUrl(final String marketUrl) {
		this.marketUrl = marketUrl;
		return this;
	}

	public boolean isGooglePlayUrl() {
		// Only "yes" in any letter case counts as true; null or any other text gives false.
		return isGooglePlayUrl != null && isGooglePlayUrl.equalsIgnoreCase("yes");
	}

	public String getIsGooglePlayUrl() {
		return isGooglePlayUrl;
	}

	public OtherApps setIsGooglePlayUrl(final String isGooglePlayUrl) {
		this.isGooglePlayUrl = isGooglePlayUrl;
		return this;
	}

	public String getIconUrl() {
		// An icon string shorter than 5 characters is treated as absent, so "none" returns null.
		// Null stays null, and longer values pass through unchanged.
		if (iconUrl != null && iconUrl.length() < 5) {
			return null;
		} else {
			return iconUrl;
		}
	}

	public OtherApps setIconUrl(final String iconUrl) {
		this.iconUrl = iconUrl;
		return this;
	}
}
