package com.vs.pm.engine.base.net;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * News entry from the web config. type picks the row the news dialog shows for it.
 */
public class Posts implements Serializable {
	private static final long serialVersionUID = -2193418722330961513L;

	public enum POSTTYPE {
		GENERIC,
		GPLUSLIKE,
		FBLIKE
	}

	@SerializedName("name")
	private String name;

	@SerializedName("url")
	private String url;

	@SerializedName("img")
	private String img;

	@SerializedName("type")
	public POSTTYPE type;

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getImg() {
		return img;
	}
}
