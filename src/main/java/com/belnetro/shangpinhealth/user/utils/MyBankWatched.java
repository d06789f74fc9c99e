package com.belnetro.shangpinhealth.user.utils;

/**
 * Callback from the bank card, city and address list adapters to the activity that owns the list.
 */
public interface MyBankWatched {

	/** An item action: the item's id, its position and the action type. */
	void notifyData(String id, int position, int type);

	/** A city was picked. */
	void notifyCityData(int areaId);

	/** An address was deleted. */
	void notifyDeleteAddress(String addressId, int position);
}
