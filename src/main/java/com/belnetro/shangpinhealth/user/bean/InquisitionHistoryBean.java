/*
 * Holds one consultation order record read from a JSON object, with order, doctor, department,
 * hospital, payment, service and timing details. The constructor is the only way to build an
 * instance, and it fills every field from the JSON key of the same name; after that, getters and
 * setters read or replace single fields. When a key is missing, String fields get an empty string,
 * int fields get 0 and the three double fields get NaN, following the org.json opt methods.
 * Implementing Serializable lets a whole record be passed through Java serialization.
 */
package com.belnetro.shangpinhealth.user.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class InquisitionHistoryBean implements Serializable {
    /**
     * Read with optInt, so a fractional number in the JSON keeps only its whole-number part here.
     */
    private int discount;
    private String departmentName;
    private String orderNumber;
    /**
     * Filled from the "patientBserId" key, separate from patientBaseId, which reads
     * "patientBaseId"; the two values are never tied together in this class.
     */
    private int patientBserId;
    /**
     * Filled from the "doctorPostTitle" text key, while the int postTitle below reads its own
     * "postTitle" key, so the two can disagree.
     */
    private String doctorPostTitle;
    private int orderId;
    private int departmentId;
    private int doctorBaseId;
    private int orderStatus;
    private String hospitalName;
    private String content;
    private String timeout;
    private String completeDatetime;
    private int patientBaseId;
    private String doctorName;
    private String doctorPhoto;
    private int doctorId;
    private int postTitle;
    /**
     * Stays NaN when "doctorScore" is absent, and NaN compares false with every number, so a check
     * such as score > 0 fails for it.
     */
    private double doctorScore;
    /**
     * Set through the special branch in the constructor, so a JSON null here ends up as 0 and
     * never as a parse of the text "null".
     */
    private int payStatus;

    private int isCommented;
    private int serviceStatus;
    private String startDatetime;
    /**
     * originalCharge and actualCharge are doubles read with optDouble, so either one is NaN when
     * its key is missing.
     */
    private double originalCharge;
    private double actualCharge;

    public int getIsCommented() {
        return isCommented;
    }

    public void setIsCommented(int isCommented) {
        this.isCommented = isCommented;
    }

    public void setOriginalCharge(double originalCharge) {
        this.originalCharge = originalCharge;
    }

    public void setActualCharge(double actualCharge) {
        this.actualCharge = actualCharge;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    /**
     * obj must be non-null, because the first optString call is made on it directly. Keys are
     * looked up one at a time, and JSON keys this class does not name are ignored.
     */
    public InquisitionHistoryBean(JSONObject obj) {
        this.departmentName = obj.optString("departmentName");
        this.orderNumber = obj.optString("orderNumber");
        this.patientBserId = obj.optInt("patientBserId");
        this.doctorPostTitle = obj.optString("doctorPostTitle");
        this.orderId = obj.optInt("orderId");
        this.departmentId = obj.optInt("departmentId");
        this.doctorBaseId = obj.optInt("doctorBaseId");
        this.discount=obj.optInt("discount");
        this.orderStatus = obj.optInt("orderStatus");
        this.hospitalName = obj.optString("hospitalName");
        this.content = obj.optString("content");
        this.timeout = obj.optString("timeout");
        this.completeDatetime = obj.optString("completeDatetime");
        this.patientBaseId = obj.optInt("patientBaseId");
        this.doctorName = obj.optString("doctorName");
        this.doctorPhoto = obj.optString("doctorPhoto");
        this.doctorId = obj.optInt("doctorId");
        this.postTitle = obj.optInt("postTitle");
        this.doctorScore = obj.optDouble("doctorScore");
        // optString turns a JSON null into the text "null", so this test sends that case to 0.
        // Example: "payStatus": 2 gives "2" and then optInt gives 2, while "payStatus": null gives
        // "null" and then the else branch gives 0. A missing key gives an empty string, and optInt
        // then falls back to 0.
        if(obj.optString("payStatus")!=null && !"null".equals(obj.optString("payStatus"))) {
            this.payStatus = obj.optInt("payStatus");
        }else{
            this.payStatus=0;
        }
        this.serviceStatus = obj.optInt("serviceStatus");
        this.originalCharge = obj.optDouble("originalCharge");
        this.actualCharge = obj.optDouble("actualCharge");
        this.startDatetime=obj.optString("startDatetime");
        this.isCommented=obj.optInt("isCommented");
    }
    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
    public int getPatientBserId() {
        return patientBserId;
    }

    public void setPatientBserId(int patientBserId) {
        this.patientBserId = patientBserId;
    }

    public String getDoctorPostTitle() {
        return doctorPostTitle;
    }

    public void setDoctorPostTitle(String doctorPostTitle) {
        this.doctorPostTitle = doctorPostTitle;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public int getDoctorBaseId() {
        return doctorBaseId;
    }

    public void setDoctorBaseId(int doctorBaseId) {
        this.doctorBaseId = doctorBaseId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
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

    public String getCompleteDatetime() {
        return completeDatetime;
    }

    public void setCompleteDatetime(String completeDatetime) {
        this.completeDatetime = completeDatetime;
    }

    public int getPatientBaseId() {
        return patientBaseId;
    }

    public void setPatientBaseId(int patientBaseId) {
        this.patientBaseId = patientBaseId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorPhoto() {
        return doctorPhoto;
    }

    public void setDoctorPhoto(String doctorPhoto) {
        this.doctorPhoto = doctorPhoto;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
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

    public double getDoctorScore() {
        return doctorScore;
    }

    public void setDoctorScore(double doctorScore) {
        this.doctorScore = doctorScore;
    }

    /**
     * Returns 0 for an absent key, for a JSON null and for a real status of 0 alike, so callers
     * cannot tell these three cases apart.
     */
    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    /**
     * Returns NaN when the JSON had no "originalCharge", so sums or comparisons built on it also
     * become NaN.
     */
    public double getOriginalCharge() {
        return originalCharge;
    }

    /**
     * Same NaN behaviour as getOriginalCharge when "actualCharge" was absent.
     */
    public double getActualCharge() {
        return actualCharge;
    }
}
