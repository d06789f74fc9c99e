package com.belnetro.shangpinhealth.user.bean;

/**
 * Target of JsonParseUtil.getOrderInfo, which nothing calls; no field of it is ever read.
 */
public class OrderInfo {
}
