/*
 * Mutable record for one row of the addon dialog: an item or a category.
 */
package com.vs.pm.engine.dialogs;

public class DialogData {

	public int id;
	public String name;
	public boolean owned;
	public int price;
	public int resourceID;
	public String fileLink;
	public int catId;
	public String catName;
	public boolean local;

	{
		owned = false;
		local = false;
	}
}
