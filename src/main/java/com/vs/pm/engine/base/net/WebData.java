package com.vs.pm.engine.base.net;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The whole web config, mapped by Gson from the JSON keys named in the annotations. Any list may
 * be null when its key is missing.
 */
public class WebData implements Serializable {
	private static final long serialVersionUID = 4315942817502211374L;

	@SerializedName("commercial1Time")
	private long commercial1Time;

	@SerializedName("posts")
	private List<Posts> posts;

	@SerializedName("addons")
	private List<WebAddon> addons;

	@SerializedName("otherApps")
	private List<OtherApps> otherApps;

	@SerializedName("swords")
	private List<WebSword> swords;

	@SerializedName("settings")
	private List<Settings> settings;

	/**
	 * Seconds before the first idle commercial.
	 */
	public long getCommercial1Time() {
		return commercial1Time;
	}

	public List<Posts> getPosts() {
		return posts;
	}

	public List<WebAddon> getAddons() {
		return addons;
	}

	public List<OtherApps> getOtherApps() {
		return otherApps;
	}

	public List<WebSword> getSwords() {
		return swords;
	}

	public List<Settings> getSettings() {
		return settings;
	}
}
