/*
 * Declares an empty class with no fields, methods or supertype.
 */
package com.belnetro.shangpinhealth.user.bankcardpay;

public class APKActivity {
}
