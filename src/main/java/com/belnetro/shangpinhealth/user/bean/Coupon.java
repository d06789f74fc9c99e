/*
 * Carries one coupon's display text and amounts as public String fields, filled either from a
 * JSONObject or left empty for setters.
 */
package com.belnetro.shangpinhealth.user.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class Coupon implements Serializable{
	/**
	 *  优惠券对象
	 * **/
	public String name;//可展示优惠券的名称  :满100减20
	public String limitTime;//限制使用时间
	public String money;//金额
	public String canUseLimitMonry;//多少金额可以使用该优惠券
	
	
	/**
	 * optString turns each missing key into an empty string; money and canUseLimitMonry stay text,
	 * so callers parse them before any arithmetic.
	 */
	public Coupon(JSONObject json){
		this.name=json.optString("name");
		this.limitTime=json.optString("limitTime");
		this.money=json.optString("money");
		this.canUseLimitMonry=json.optString("canUseLimitMonry");
	}
	/**
	 * Leaves all four fields null.
	 */
	public Coupon() {
		super();
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLimitTime() {
		return limitTime;
	}
	public void setLimitTime(String limitTime) {
		this.limitTime = limitTime;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getCanUseLimitMonry() {
		return canUseLimitMonry;
	}
	public void setCanUseLimitMonry(String canUseLimitMonry) {
		this.canUseLimitMonry = canUseLimitMonry;
	}
	
}
