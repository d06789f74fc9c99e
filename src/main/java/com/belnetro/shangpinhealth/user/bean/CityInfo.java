package com.belnetro.shangpinhealth.user.bean;

/**
 * A province or city of the bank-card region picker. The name arrives as "name" in the reply.
 */
public class CityInfo {
	private String cityName;
	private String code;
	private int areaId;
	private int parentId;

	public CityInfo(String cityName, String code, int areaId, int parentId) {
		this.cityName = cityName;
		this.code = code;
		this.areaId = areaId;
		this.parentId = parentId;
	}

	public String getCityName() {
		return cityName;
	}

	public int getAreaId() {
		return areaId;
	}

	@Override
	public String toString() {
		return "CityInfo{cityName=" + cityName + ", code=" + code + ", areaId=" + areaId
				+ ", parentId=" + parentId + "}";
	}
}
