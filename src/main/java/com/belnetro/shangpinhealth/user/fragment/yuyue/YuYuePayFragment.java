/*
 * Declares an empty class that has no fields or methods.
 */
package com.belnetro.shangpinhealth.user.fragment.yuyue;

public class YuYuePayFragment  {
}
