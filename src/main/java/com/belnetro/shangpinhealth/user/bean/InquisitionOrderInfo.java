/*
 * Holds one consultation order as plain mutable fields. It has only the implicit no-argument
 * constructor and does no JSON parsing of its own, so every value arrives through a setter. Until
 * a setter runs, String fields are null and numeric fields are 0, unlike the JSON-built history
 * bean, whose strings default to empty. Ids are longs and both charges are ints.
 */
package com.belnetro.shangpinhealth.user.bean;

import java.util.ArrayList;
import java.util.List;

public class InquisitionOrderInfo {

    private String startDatetime;
    private int serviceStatus;
    private int postTitle;
    /**
     * Held as an int, so whoever calls setActualCharge decides how any fractional amount is
     * rounded or cut before it is stored.
     */
    private int actualCharge;
    private int isCommented;
    private String orderNumber;
    /**
     * Also an int, like actualCharge, so the two charges can be subtracted or compared without any
     * conversion.
     */
    private int originalCharge;
    private long orderId;//订单id
    private int orderStatus;
    private String content;
    private String timeout;
    private String doctorName;
    private String itemName;//问诊名字
    private long doctorId;
    private String doctorPostTitle;
    private String departmentName;
    private String hospitalName;
    private String doctorPhoto;
    /**
     * userId and userBaseId are two separate values, each with its own setter; nothing in this
     * class keeps them in step.
     */
    private long userId;
    private long userBaseId;
    private int stars;//总评
    /**
     * Stays 0 until setPayStatus is called, so 0 may mean either "never set" or a real status of
     * 0.
     */
    private int payStatus;
    /**
     * Starts as an empty ArrayList, so callers can add photo strings straight away without calling
     * setPhotoList first.
     */
    private List<String> photoList = new ArrayList<>();

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * object's photos.
     */
    public List<String> getPhotoList() {
        return photoList;
    }

    /**
     * Stores the given reference as it is, so later changes the caller makes to that list show up
     * here, and passing null makes getPhotoList return null.
     */
    public void setPhotoList(List<String> photoList) {
        this.photoList = photoList;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTimeout() {
        return timeout;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public long getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(long doctorId) {
        this.doctorId = doctorId;
    }

    public int getIsCommented() {
        return isCommented;
    }

    public void setIsCommented(int isCommented) {
        this.isCommented = isCommented;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public int getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(int postTitle) {
        this.postTitle = postTitle;
    }

    public int getActualCharge() {
        return actualCharge;
    }

    public void setActualCharge(int actualCharge) {
        this.actualCharge = actualCharge;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDoctorPostTitle() {
        return doctorPostTitle;
    }

    public void setDoctorPostTitle(String doctorPostTitle) {
        this.doctorPostTitle = doctorPostTitle;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserBaseId() {
        return userBaseId;
    }

    public void setUserBaseId(long userBaseId) {
        this.userBaseId = userBaseId;
    }

    public String getDoctorPhoto() {
        return doctorPhoto;
    }

    public void setDoctorPhoto(String doctorPhoto) {
        this.doctorPhoto = doctorPhoto;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public int getOriginalCharge() {
        return originalCharge;
    }

    public void setOriginalCharge(int originalCharge) {
        this.originalCharge = originalCharge;
    }
}
