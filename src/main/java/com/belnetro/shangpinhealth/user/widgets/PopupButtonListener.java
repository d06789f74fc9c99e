/*
 * Callback pair for reacting when a popup is shown and when it is hidden.
 */
package com.belnetro.shangpinhealth.user.widgets;

public interface PopupButtonListener {
	public void onShow();
	public void onHide();
}
