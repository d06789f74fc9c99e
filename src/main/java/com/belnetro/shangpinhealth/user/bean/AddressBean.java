/*
 * Maps one address record from a JSONObject into a Serializable bean, with getters and setters for
 * later edits; the constructor is the only place JSON is read, and it validates nothing.
 */
package com.belnetro.shangpinhealth.user.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AddressBean implements Serializable {
	private String address;
	private int baseId;
	private String title;
	private long createdAt;
	private long updatedAt;
	private int delFlag;
	private String contact;
	private int addressId;
	private int isDefault;
	private String tel1;
	private String tel2;
	/**
	 * Each field is read with an opt call, so a missing key never throws: strings become an empty
	 * string and numbers become 0; json itself must not be null, or the first read throws
	 * NullPointerException.
	 */
	public AddressBean(JSONObject json){
		this.address =json.optString("address");
		this.baseId =json.optInt("baseId");
		this.title =json.optString("title");
		// The timestamps are read as long because an int read would lose values above 2147483647.
		this.createdAt =json.optLong("createdAt");
		this.updatedAt =json.optLong("updatedAt");
		this.delFlag =json.optInt("delFlag");
		this.contact =json.optString("contact");
		this.addressId =json.optInt("addressId");
		// isDefault and delFlag stay raw ints from the JSON with no mapping to boolean, so callers
		// compare the number themselves.
		this.isDefault =json.optInt("isDefault");
		this.tel1 =json.optString("tel1");
		this.tel2 =json.optString("tel2");

	}
	public void setAddress(String address){
		this.address = address;
	}
	public String getAddress(){
		return address;
	}
	public void setBaseId(int baseId){
		this.baseId = baseId;
	}
	public int getBaseId(){
		return baseId;
	}
	public void setTitle(String title){
		this.title = title;
	}
	public String getTitle(){
		return title;
	}
	public void setCreatedAt(long createdAt){
		this.createdAt = createdAt;
	}
	public long getCreatedAt(){
		return createdAt;
	}
	public void setUpdatedAt(long updatedAt){
		this.updatedAt = updatedAt;
	}
	public long getUpdatedAt(){
		return updatedAt;
	}
	public void setDelFlag(int delFlag){
		this.delFlag = delFlag;
	}
	public int getDelFlag(){
		return delFlag;
	}
	public void setContact(String contact){
		this.contact = contact;
	}
	public String getContact(){
		return contact;
	}
	public void setAddressId(int addressId){
		this.addressId = addressId;
	}
	public int getAddressId(){
		return addressId;
	}
	public void setIsDefault(int isDefault){
		this.isDefault = isDefault;
	}
	public int getIsDefault(){
		return isDefault;
	}
	public void setTel1(String tel1){
		this.tel1 = tel1;
	}
	public String getTel1(){
		return tel1;
	}
	public void setTel2(String tel2){
		this.tel2 = tel2;
	}
	public String getTel2(){
		return tel2;
	}
}
