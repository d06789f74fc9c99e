package com.belnetro.shangpinhealth.user.activity.my;

/**
 * 我的服务
 */
public class MyServerActivity {
}
