/*
 * Mutable bean for one dictionary entry: a type id and an item id as longs plus two String values,
 * with no construction logic or validation.
 */
package com.belnetro.shangpinhealth.user.bean;

public class Dictionaries {
	private long dictTypeId;
	private long dictItemId;
	private String dictItemValue;
	private String dictItem;
	public long getDictTypeId() {
		return dictTypeId;
	}
	public void setDictTypeId(long dictTypeId) {
		this.dictTypeId = dictTypeId;
	}
	public long getDictItemId() {
		return dictItemId;
	}
	public void setDictItemId(long dictItemId) {
		this.dictItemId = dictItemId;
	}
	public String getDictItemValue() {
		return dictItemValue;
	}
	public void setDictItemValue(String dictItemValue) {
		this.dictItemValue = dictItemValue;
	}
	/**
	 * getDictItem and getDictItemValue return separate fields; nothing in this class links one to
	 * the other.
	 */
	public String getDictItem() {
		return dictItem;
	}
	public void setDictItem(String dictItem) {
		this.dictItem = dictItem;
	}
	
}
