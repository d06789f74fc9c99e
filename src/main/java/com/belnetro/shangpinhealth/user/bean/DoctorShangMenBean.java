/*
 * Holds one doctor's on-site service offer: price, upper limit, timestamps, open, timing and
 * billing flags, plus free-text scope, time and content. The constructor at the end fills every
 * field from a JSON object, and the getters and setters only copy values in and out.
 */
package com.belnetro.shangpinhealth.user.bean;

import org.json.JSONObject;

public class DoctorShangMenBean {
	private long updatedAt;
	/**
	 * The price is an int here, unlike the double unitPrice in the service bean, so a fractional
	 * JSON value such as 2.5 is cut to 2 by optInt.
	 */
	private int unitPrice;//x百豆/次
	private int upperLimit;
	private long createdAt;
	private int serviceId;//44,
	private int doctorId;//医生id
	private int itemId;//2,
	private int isOpen;//1开启0未开启
	private int isTimeSet;//是否有时间设置
	private int accountingTypeId;//2,2按月计费，1按次计费
	private String serviceScope;//":"国内",
	private String serviceTime;//":""
	private String serviceContent;//”:""
	public void setUpdatedAt(long updatedAt){
		this.updatedAt=updatedAt;
	}
	public void setUnitPrice(int unitPrice){
		this.unitPrice=unitPrice;
	}
	public void setUpperLimit(int upperLimit){
		this.upperLimit=upperLimit;
	}
	public void setCreatedAt(long createdAt){
		this.createdAt=createdAt;
	}
	public void setServiceId(int serviceId){
		this.serviceId=serviceId;
	}
	public void setDoctorId(int doctorId){
		this.doctorId=doctorId;
	}
	public void setItemId(int itemId){
		this.itemId=itemId;
	}
	public void setIsOpen(int isOpen){
		this.isOpen=isOpen;
	}
	public void setIsTimeSet(int isTimeSet){
		this.isTimeSet=isTimeSet;
	}
	public void setServiceScope(String serviceScope){
		this.serviceScope=serviceScope;
	}
	public void setServiceTime(String serviceTime){
		this.serviceTime=serviceTime;
	}
	public void setServiceContent(String serviceContent){
		this.serviceContent=serviceContent;
	}
	public void setAccountingTypeId(int accountingTypeId){
		this.accountingTypeId=accountingTypeId;
	}
	public long getUpdatedAt(){
		return updatedAt;
	}
	public int  getUnitPrice(){
		return unitPrice;
	}
	public int getUpperLimit(){
		return upperLimit;
	}
	public long getCreatedAt(){
		return createdAt;
	}
	public int getServiceId(){
		return serviceId;
	}
	public int getDoctorId(){
		return doctorId;
	}
	public int getItemId(){
		return itemId;
	}
	public int getIsOpen(){
		return isOpen;
	}
	public int getIsTimeSet(){
		return isTimeSet;
	}
	public String getServiceScope(){
		return serviceScope;
	}
	public String getServiceTime(){
		return serviceTime;
	}
	public String getServiceContent(){
		return serviceContent;
	}
	public int getAccountingTypeId(){
		return accountingTypeId;
	}
	/**
	 * Missing keys give 0 for the numeric fields and "" for the three text fields. The two
	 * timestamps go through optLong because values such as 1443164910000 are larger than the int
	 * maximum of 2147483647 and would not fit an int.
	 */
	public DoctorShangMenBean(JSONObject obj){
		this.updatedAt=obj.optLong("updatedAt");
		this.unitPrice=obj.optInt("unitPrice");
		this.upperLimit=obj.optInt("upperLimit");
		this.createdAt=obj.optLong("createdAt");
		this.serviceId=obj.optInt("serviceId");
		this.doctorId=obj.optInt("doctorId");
		this.itemId=obj.optInt("itemId");
		this.isOpen=obj.optInt("isOpen");
		this.isTimeSet=obj.optInt("isTimeSet");
		this.accountingTypeId=obj.optInt("accountingTypeId");
		this.serviceScope=obj.optString("serviceScope");
		this.serviceTime=obj.optString("serviceTime");
		this.serviceContent=obj.optString("serviceContent");
	}
}
