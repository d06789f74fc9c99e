package com.belnetro.shangpinhealth.user.bean;

import java.util.List;

/**
 * One uploaded health-check entry with its photos. updatedAt is the time the entry was saved.
 */
public class HealthCheckFirstInfo {
	private String title;
	private String content;
	private String updatedAt;
	private List<HealthCheckSecondInfo> list;

	public HealthCheckFirstInfo(String title, String content, String updatedAt,
			List<HealthCheckSecondInfo> list) {
		this.title = title;
		this.content = content;
		this.updatedAt = updatedAt;
		this.list = list;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public List<HealthCheckSecondInfo> getList() {
		return list;
	}
}
