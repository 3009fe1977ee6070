/*
 * Holds one entry of a sword list: an id, label, price, resource path, damage and regeneration
 * values, and availability. Each setter returns the item, so calls can be chained. Items sort by
 * id in ascending order.
 */
package com.vs.pm.engine.photoeditor.swords;

public class BaseListItem implements Comparable<BaseListItem>
{
	private int id, price, baseDmg, baseRegen;
	private String label, resourceID;
	private boolean avaiable;
	
	public BaseListItem()
	{
		// label starts empty rather than null, while resourceID stays null until it is set.
		selected = false;
		label = "";
	}
	public boolean selected;
	public int getId() {
		return id;
	}
	public BaseListItem setId(int id) {
		this.id = id;
		return this;
	}
	public String getResourceID() {
		return resourceID;
	}
	public BaseListItem setResourceID(String resourceID) {
		this.resourceID = resourceID;
		return this;
	}
	public BaseListItem setLabel(String txt) {
		this.label = txt;
		return this;
	}
	public String getLabel() {
		return label;
	}
	@Override
	public int compareTo(BaseListItem another) 
	{
		// Compares the ids instead of subtracting them, so ids of large opposite sign cannot
		// overflow; for example, id 3 against id 5 gives -1.
		return this.id > another.getId() ? 1 : id < another.getId() ? -1 : 0; 
	}
	public int getBaseDmg() {
		return baseDmg;
	}
	public BaseListItem setBaseDmg(int baseDmg) {
		this.baseDmg = baseDmg;
		return this;
	}
	public int getBaseRegen() {
		return baseRegen;
	}
	public BaseListItem setBaseRegen(int baseRegen) {
		this.baseRegen = baseRegen;
		return this;
	}
	public int getPrice() {
		return price;
	}
	public BaseListItem setPrice(int price) {
		this.price = price;
		return this;
	}
	public boolean isAvaiable() {
		return avaiable;
	}
	public BaseListItem setAvaiable(boolean a) {
		this.avaiable = a;
		return this;
	}
}
