/*
 * Holds one offer as plain mutable fields that are set and read through accessors. No value is
 * checked or converted: id is a plain int, and the other values stay as whatever strings were set.
 */
package com.calriro.newbaroda;

public class OfferBean {
	private int id;
	private String itemName;
	private String itemDescription;
	private String itemUrl;
	private String itemImage;
	/**
	 * Price and minimum quantity are kept as text, not numbers. A caller that needs arithmetic
	 * must parse them first, and unparsable text is not rejected here.
	 */
	private String price;
	private String minQty;
	private boolean isActive;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemDescription() {
		return itemDescription;
	}

	public void setItemDescription(String itemDescription) {
		this.itemDescription = itemDescription;
	}

	public void setItemUrl(String itemUrl) {
		this.itemUrl = itemUrl;
	}

	public String getItemImage() {
		return itemImage;
	}

	public void setItemImage(String itemImage) {
		this.itemImage = itemImage;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMinQty() {
		return minQty;
	}

	public void setMinQty(String minQty) {
		this.minQty = minQty;
	}

	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}
}
