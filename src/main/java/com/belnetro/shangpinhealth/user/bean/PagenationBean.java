package com.belnetro.shangpinhealth.user.bean;

import org.json.JSONObject;

/**
 * The "pagenation" block of a rescue list reply. The block may be missing, in which case the
 * caller passes null and every value stays 0.
 */
public class PagenationBean {
	private int total;
	private int count;
	private int page;
	private int hasNext;

	public PagenationBean(JSONObject obj) {
		if (obj != null) {
			this.total = obj.optInt("total");
			this.count = obj.optInt("count");
			this.page = obj.optInt("page");
			this.hasNext = obj.optInt("hasNext");
		}
	}
}
