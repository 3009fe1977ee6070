/*
 * Serializable Gson model for a server-listed add-on: name, URL, in-game and real-money prices
 * stored as text, category id and name, and a details URL. The Key and Val accessors read and
 * write the name and url fields.
 */
package com.vs.pm.engine.base.net;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WebAddon implements Serializable {
	private static final long serialVersionUID = -3480729206705266907L;

	@SerializedName("name")
	private String name;

	@SerializedName("url")
	private String url;

	@SerializedName("realPrice")
	private String realMoneyPrice;

	@SerializedName("price")
	private String price;

	/**
	 * Stored as an int, unlike the text price fields. When the JSON has no catID, Gson leaves it
	 * at 0.
	 */
	@SerializedName("catID")
	private int categoryID;

	@SerializedName("catName")
	private String categoryName;

    @SerializedName("webDetailsUrl")
    private String detailsUrl;

	/**
	 * Key is the JSON "name" value.
	 */
	public String getKey() {
		return name;
	}

	public void setKey(final String key) {
		this.name = key;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Val writes the url field, which getUrl reads back.
	 */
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
	 * Parses the text price. If price is null or not an integer, the NumberFormatException is
	 * swallowed and 300 is returned; for example "120" gives 120 and "abc" gives 300.
	 */
	public int getPriceAsInt() {
		int i = 300;
		try {
			i = Integer.parseInt(price);
		} catch (Exception e) {
			
		}
		
		return i;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(final String categoryName) {
		this.categoryName = categoryName;
	}

	public int getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(final int categoryID) {
		this.categoryID = categoryID;
	}

	public String getRealMoneyPrice() {
		return realMoneyPrice;
	}

	public void setRealMoneyPrice(final String realMoneyPrice) {
		this.realMoneyPrice = realMoneyPrice;
	}

    public String getDetailsUrl() {
        return detailsUrl;
    }

    public void setDetailsUrl(final String detailsUrl) {
        this.detailsUrl = detailsUrl;
    }
}
