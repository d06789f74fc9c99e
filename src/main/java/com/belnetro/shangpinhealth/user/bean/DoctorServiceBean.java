/*
 * Holds one doctor service's settings and the caller's remaining counts for it. The constructor
 * reads every field once from a JSON object, and after that the getters and setters copy values in
 * and out with no checks between fields.
 */
package com.belnetro.shangpinhealth.user.bean;

import org.json.JSONObject;

public class DoctorServiceBean {
	private int serviceId;// 3002,
	private int itemId;// 2,
	private int isOpen;// 0,
	private double unitPrice;// 300,
	private int totalCount;// 0,
	private int remainCount;// 0,
	private int chanceLeft;// null,//可施救（有效的）
	private double canPayBalance;// 0,
	private int canPayMaxTime;// 0
	private int limitTimeMin;//”2” 咨询服务，2次
	/**
	 * Every key is read with an opt call, so a missing key never throws. The int fields fall back
	 * to 0 and the two double fields fall back to NaN, so a response without "unitPrice" makes
	 * getUnitPrice() return NaN, not 0.
	 */
	public DoctorServiceBean(JSONObject obj){
		this.serviceId=obj.optInt("serviceId");
		this.itemId=obj.optInt("itemId");
		this.isOpen=obj.optInt("isOpen");
		this.unitPrice=obj.optDouble("unitPrice");
		this.totalCount=obj.optInt("totalCount");
		this.remainCount=obj.optInt("remainCount");
		// The sample value noted on this field is null, and optInt turns a JSON null into 0 here,
		// so a stored 0 cannot be told apart from a missing or null value.
		this.chanceLeft=obj.optInt("chanceLeft");
		this.canPayBalance=obj.optDouble("canPayBalance");
		this.canPayMaxTime=obj.optInt("canPayMaxTime");
		this.limitTimeMin=obj.optInt("limitTimeMin");
	}
	public int getLimitTimeMin() {
		return limitTimeMin;
	}
	public void setLimitTimeMin(int limitTimeMin) {
		this.limitTimeMin = limitTimeMin;
	}
	public double getCanPayBalance() {
		return canPayBalance;
	}
	public void setCanPayBalance(double canPayBalance) {
		this.canPayBalance = canPayBalance;
	}
	public int getCanPayMaxTime() {
		return canPayMaxTime;
	}
	public void setCanPayMaxTime(int canPayMaxTime) {
		this.canPayMaxTime = canPayMaxTime;
	}
	public int getChanceLeft() {
		return chanceLeft;
	}
	public void setChanceLeft(int chanceLeft) {
		this.chanceLeft = chanceLeft;
	}

	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public int getRemainCount() {
		return remainCount;
	}
	public void setRemainCount(int remainCount) {
		this.remainCount = remainCount;
	}

	public void setServiceId(int serviceId){
		this.serviceId=serviceId;
	}
	public void setItemId(int itemId){
		this.itemId=itemId;
	}
	public void setIsOpen(int isOpen){
		this.isOpen=isOpen;
	}
	public void setUnitPrice(double unitPrice){
		this.unitPrice=unitPrice;
	}

	public int getServiceId(){
		return serviceId;
	}
	public int getItemId(){
		return itemId;
	}
	public int getIsOpen(){
		return isOpen;
	}
	public double getUnitPrice(){
		return unitPrice;
	}

}
