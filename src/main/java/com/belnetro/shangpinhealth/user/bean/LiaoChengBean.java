/*
 * Holds one priced entry read from a JSON object: a name, a description text, a price, two counts,
 * and the service and sub-item ids it belongs to. The constructor fills every field by key, and
 * the setters and getters then replace or read single values.
 */
package com.belnetro.shangpinhealth.user.bean;

import org.json.JSONObject;

public class LiaoChengBean {

    private String name;
    private int orderCount;
    private String discription;
    private double price;
    private int serviceId;
    private int subItemId;
    private int times;

    /**
     * A missing "price" becomes NaN, missing int keys become 0 and missing strings become empty.
     * Keys must be spelled exactly as written here, "discription" included, or the field falls
     * back to its default.
     */
    public LiaoChengBean(JSONObject obj) {
        this.name = obj.optString("name");
        this.orderCount = obj.optInt("orderCount");
        this.discription = obj.optString("discription");
        this.price = obj.optDouble("price");
        this.serviceId = obj.optInt("serviceId");
        this.subItemId = obj.optInt("subItemId");
        this.times =obj.optInt("times");
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public void setSubItemId(int subItemId) {
        this.subItemId = subItemId;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public String getName() {
        return name;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public String getDiscription() {
        return discription;
    }

    public double getPrice() {
        return price;
    }

    public int getServiceId() {
        return serviceId;
    }

    public int getSubItemId() {
        return subItemId;
    }

    public int getTimes() {
        return times;
    }
}
