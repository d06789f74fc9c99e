package com.belnetro.shangpinhealth.user.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A red packet (医疗金) of the user (Gson or the JSONObject constructor, items of "result.data[]").
 * value is its amount in yuan and endTime the last day it can be used. Some screens call these
 * money and limitTime; both names read and write the same two values. status 0 is not yet
 * activated, 1 activated. discountRate is the percentage of an order price it may cover.
 * Serializable so the chosen packet can be handed back to the pay screen.
 */
public class RedPacket implements Serializable {
	private String redPackId;
	private String name;
	private String value;
	private String endTime;
	private int status;
	private String discountRate;

	public RedPacket() {
	}

	public RedPacket(JSONObject obj) {
		this.redPackId = obj.optString("redPackId");
		this.name = obj.optString("name");
		this.value = obj.optString("value");
		this.endTime = obj.optString("endTime");
		this.status = obj.optInt("status");
		this.discountRate = obj.optString("discountRate");
	}

	public String getRedPackId() {
		return redPackId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public String getMoney() {
		return value;
	}

	public void setMoney(String money) {
		this.value = money;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getLimitTime() {
		return endTime;
	}

	public void setLimitTime(String limitTime) {
		this.endTime = limitTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDiscountRate() {
		return discountRate;
	}
}
