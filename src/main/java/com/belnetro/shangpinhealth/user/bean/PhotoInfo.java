package com.belnetro.shangpinhealth.user.bean;

import java.io.Serializable;

/**
 * One picture to show: a web address or a local file:// address. Serializable so photo lists can
 * be passed between screens.
 */
public class PhotoInfo implements Serializable {
	private String uri;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
