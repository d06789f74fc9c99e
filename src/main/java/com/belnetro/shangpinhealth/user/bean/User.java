/*
 * Plain user record with one setter and getter per field and no parsing logic of its own. Nothing
 * is set on construction, so the int fields read 0 and the String fields read null until their
 * setters are called.
 */
package com.belnetro.shangpinhealth.user.bean;

public class User {
	private int baseId;
	private int degreeId;
	private int fansCount;
	private String degreeName;
	/**
	 * isRealName, privateDoctorId, receiveNews and receiveReplyAlert are held as Strings rather
	 * than booleans or ints, so reading them means comparing text.
	 */
	private String isRealName;
	private String privateDoctorId;
	private String receiveNews;
	private String receiveReplyAlert;
	private int userId;
	
	public int getBaseId() {
		return baseId;
	}
	public void setBaseId(int baseId) {
		this.baseId = baseId;
	}
	public int getDegreeId() {
		return degreeId;
	}
	public void setDegreeId(int degreeId) {
		this.degreeId = degreeId;
	}
	public int getFansCount() {
		return fansCount;
	}
	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}
	public String getDegreeName() {
		return degreeName;
	}
	public void setDegreeName(String degreeName) {
		this.degreeName = degreeName;
	}
	public String getIsRealName() {
		return isRealName;
	}
	public void setIsRealName(String isRealName) {
		this.isRealName = isRealName;
	}
	public String getPrivateDoctorId() {
		return privateDoctorId;
	}
	public void setPrivateDoctorId(String privateDoctorId) {
		this.privateDoctorId = privateDoctorId;
	}
	public String getReceiveNews() {
		return receiveNews;
	}
	public void setReceiveNews(String receiveNews) {
		this.receiveNews = receiveNews;
	}
	public String getReceiveReplyAlert() {
		return receiveReplyAlert;
	}
	public void setReceiveReplyAlert(String receiveReplyAlert) {
		this.receiveReplyAlert = receiveReplyAlert;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	
}
