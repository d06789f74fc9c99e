/*
 * Declares an enum with exactly two constants, TX and CZ, and no other members.
 */
package com.belnetro.shangpinhealth.user.bean;

public enum TransactionType {
	TX, CZ;
}
