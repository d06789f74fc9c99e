/*
 * Declares a class with no fields, methods or superclass beyond Object.
 */
package com.belnetro.shangpinhealth.user.fragment.info;

public class InformationNewsFourFragment {
}
