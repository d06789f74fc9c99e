/*
 * Holds search criteria as a Serializable bean with one setter and getter per field and no other
 * logic. A fresh instance starts from fixed defaults: empty strings for the two text fields, -1
 * for departmentId, itemId and areaPara, and 0 for sort, privateOnly and cityType.
 */
package com.belnetro.shangpinhealth.user.bean;

import java.io.Serializable;

public class SeachKey implements Serializable {
	private String keyWord = "";// 搜索关键词
	private String areaId = "";// 地区信息
	/**
	 * These three fields start at -1 while the other ints start at 0, so code testing whether one
	 * of them still holds its default must compare against -1.
	 */
	private int departmentId = -1;// 科室信息
	private int itemId = -1;// 检查项目信息
	private int sort = 0;// 排序方式
	private int privateOnly = 0;// 是否只查签约专家
	private int cityType = 0;// 查询范围
	private int areaPara = -1;// 医院查询范围

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public int getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(int departmentId) {
		this.departmentId = departmentId;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getPrivateOnly() {
		return privateOnly;
	}

	public void setPrivateOnly(int privateOnly) {
		this.privateOnly = privateOnly;
	}

	public int getCityType() {
		return cityType;
	}

	public void setCityType(int cityType) {
		this.cityType = cityType;
	}

	public int getAreaPara() {
		return areaPara;
	}

	public void setAreaPara(int areaPara) {
		this.areaPara = areaPara;
	}

}
