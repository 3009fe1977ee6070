/*
 * Serializable Gson model for a downloadable sword: name, image URL, price stored as text, and two
 * sound URLs. getKey returns the name, and both setVal and setUrl write the url field.
 */
package com.vs.pm.engine.base.net;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WebSword implements Serializable {
	private static final long serialVersionUID = -6412211727939193261L;

	@SerializedName("name")
	private String name;

	@SerializedName("url")
	private String url;

	@SerializedName("price")
	private String price;

	@SerializedName("soundUrl1")
	private String soundUrl1;

	@SerializedName("soundUrl2")
	private String soundUrl2;

	public String getKey() {
		return name;
	}

	public void setKey(final String key) {
		this.name = key;
	}

	public String getUrl() {
		return url;
	}

	public void setVal(final String val) {
		this.url = val;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(final String price) {
		this.price = price;
	}

	/**
	 * Returns 300 when price is null or not an integer; for example "450" gives 450 and "free"
	 * gives 300.
	 */
	public int getPriceAsInt() {
		int i = 300;
		try {
			i = Integer.parseInt(price);
		} catch (Exception e) {
			
		}
		
		return i;
	}

	public String getSoundUrl1() {
		return soundUrl1;
	}

	public void setSoundUrl1(final String soundUrl1) {
		this.soundUrl1 = soundUrl1;
	}

	public String getSoundUrl2() {
		return soundUrl2;
	}

	public void setSoundUrl2(final String soundUrl2) {
		this.soundUrl2 = soundUrl2;
	}

	public void setUrl(final String newUrl) {
		url = newUrl;
	}
}
