/*
 * Plain mutable bean for an identity-card check: the submitted name and number, an apply status
 * and a result, each exposed by a getter and setter.
 */
package com.belnetro.shangpinhealth.user.bean;

public class Authentication {
	private long baseId;
	private String idCardName;
	private String idCardNumber;
	private int applyStatus;
	private String result;//0表示验证不通过，1表示通过
	public long getBaseId() {
		return baseId;
	}
	public void setBaseId(long baseId) {
		this.baseId = baseId;
	}
	public String getIdCardNumber() {
		return idCardNumber;
	}
	public void setIdCardNumber(String idCardNumber) {
		this.idCardNumber = idCardNumber;
	}
	public int getApplyStatus() {
		return applyStatus;
	}
	public void setApplyStatus(int applyStatus) {
		this.applyStatus = applyStatus;
	}
	public String getIdCardName() {
		return idCardName;
	}
	public void setIdCardName(String idCardName) {
		this.idCardName = idCardName;
	}
	/**
	 * result is a String, so the 0 and 1 codes must be compared as text, for example
	 * "1".equals(getResult()), not as numbers.
	 */
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	
}
