/*
 * Declares an empty class with no fields or methods.
 */
package com.belnetro.shangpinhealth.user.fragment.mypage;

public class MyHistoryListFragment{
}
