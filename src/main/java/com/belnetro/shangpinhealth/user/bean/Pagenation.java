package com.belnetro.shangpinhealth.user.bean;

/**
 * One page of a paged reply: the parsed list (object, null until a list was parsed) and the
 * "pagenation" block. hasNext is 1 while more pages follow, 0 on the last page.
 */
public class Pagenation {
	private Object object;
	private int total;
	private int count;
	private int page;
	private int hasNext;

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getHasNext() {
		return hasNext;
	}

	public void setHasNext(int hasNext) {
		this.hasNext = hasNext;
	}
}
