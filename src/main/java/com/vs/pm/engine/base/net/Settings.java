package com.vs.pm.engine.base.net;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Key and value pair from the web config, such as showRateUs, useVungle or hideAds.
 */
public class Settings implements Serializable {
	private static final long serialVersionUID = 6097286121380454873L;

	@SerializedName("key")
	private String key;

	@SerializedName("val")
	private String val;

	public String getKey() {
		return key;
	}

	public String getVal() {
		return val;
	}
}
