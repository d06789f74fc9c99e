/*
 * Declares an empty public class; it holds no state or behaviour.
 */
package com.belnetro.shangpinhealth.user.bankcardpay;

public class EntryActivity
{
	
}
