package com.belnetro.shangpinhealth.user.widgets.tagview;

/**
 * One label of a tag list and whether it is the chosen one.
 */
public class Tag {

	private String title;
	private boolean checked;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
