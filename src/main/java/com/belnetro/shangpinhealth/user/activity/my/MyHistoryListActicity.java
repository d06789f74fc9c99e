/*
 * Declares an empty class with no members.
 */
package com.belnetro.shangpinhealth.user.activity.my;

public class MyHistoryListActicity {

}
