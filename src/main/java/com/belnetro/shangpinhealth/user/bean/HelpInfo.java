/*
 * Turns one JSON object from a server response into a serializable holder of request details:
 * personal and contact text, review and time stamps, amounts, ids and an image list. All parsing
 * happens in the constructor, which copies each key into a field once. After that the object is
 * plain state, read through getters and changed through setters, with no checks between fields.
 * Text fields are normalised so that a missing key or a JSON null becomes an empty string. Numeric
 * and list fields keep the library defaults, so what "absent" looks like depends on the field
 * type.
 */
package com.belnetro.shangpinhealth.user.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpInfo implements Serializable {
    /**
     * After the constructor this holds an empty string rather than null when the key is missing or
     * null in the JSON.
     */
    private String descriptionUrl;

    public String getDescriptionUrl() {
        return descriptionUrl;
    }

    public void setDescriptionUrl(String descriptionUrl) {
        this.descriptionUrl = descriptionUrl;
    }

    /**
     * Expects a non-null object; a null argument fails at the first optString call with a
     * NullPointerException. Each text key is read with optString, which gives an empty string for
     * a missing key and the four-letter text null for a JSON null value. Each block therefore maps
     * that text to an empty string as well.
     */
    public HelpInfo(JSONObject object) {
        // Example: {"descriptionUrl":null} reads as the text null and stores "", and
        // {"descriptionUrl":"a.html"} stores a.html. No key at all stores "" through optString's
        // own default, and a real string value "null" is also cleared to "".
        if (object.optString("descriptionUrl")!=null &&  !"null".equals(object.optString("descriptionUrl"))) {
            this.descriptionUrl = object.optString("descriptionUrl");
        } else
            this.descriptionUrl = "";

        if (object.optString("idCard")!=null &&  !"null".equals(object.optString("idCard"))) {
            this.idCard = object.optString("idCard");
        } else
            this.idCard = "";

        if (object.optString("donee")!=null &&  !"null".equals(object.optString("donee"))) {
            this.donee = object.optString("donee");
        } else
            this.donee = "";

        if (object.optString("reason")!=null &&  !"null".equals(object.optString("reason"))) {
            this.reason = object.optString("reason");
        } else
            this.reason = "";

        if (object.optString("videoUrl")!=null &&  !"null".equals(object.optString("videoUrl"))) {
            this.videoUrl = object.optString("videoUrl");
        } else
            this.videoUrl = "";

        if (object.optString("descriptionUrl")!=null &&  !"null".equals(object.optString("applyDatetime"))) {
            this.applyDatetime = object.optString("applyDatetime");
        } else
            this.applyDatetime = "";

        if (object.optString("createdAt")!=null &&  !"null".equals(object.optString("createdAt"))) {
            this.createdAt = object.optString("createdAt");
        } else
            this.createdAt = "";

        if (object.optString("reviewDatetime")!=null &&  !"null".equals(object.optString("reviewDatetime"))) {
            this.reviewDatetime = object.optString("reviewDatetime");
        } else
            this.reviewDatetime = "";

        if (object.optString("updatedAt")!=null &&  !"null".equals(object.optString("updatedAt"))) {
            this.updatedAt = object.optString("updatedAt");
        } else
            this.updatedAt = "";

        if (object.optString("startTime")!=null &&  !"null".equals(object.optString("startTime"))) {
            this.startTime = object.optString("startTime");
        } else
            this.startTime = "";

        if (object.optString("endTime")!=null &&  !"null".equals(object.optString("endTime"))) {
            this.endTime = object.optString("endTime");
        } else
            this.endTime = "";

        if (object.optString("reviewResult")!=null &&  !"null".equals(object.optString("reviewResult"))) {
            this.reviewResult = object.optString("reviewResult");
        } else
            this.reviewResult = "";

        if (object.optString("mobile")!=null &&  !"null".equals(object.optString("mobile"))) {
            this.mobile = object.optString("mobile");
        } else
            this.mobile = "";

        if (object.optString("contact")!=null &&  !"null".equals(object.optString("contact"))) {
            this.contact = object.optString("contact");
        } else
            this.contact = "";

        if (object.optString("relationship")!=null &&  !"null".equals(object.optString("relationship"))) {
            this.relationship = object.optString("relationship");
        } else
            this.relationship = "";

        if (object.optString("identity")!=null &&  !"null".equals(object.optString("identity"))) {
            this.identity = object.optString("identity");
        } else
            this.identity = "";

        if (object.optString("urgentTel")!=null &&  !"null".equals(object.optString("urgentTel"))) {
            this.urgentTel = object.optString("urgentTel");
        } else
            this.urgentTel = "";

        if (object.optString("address")!=null &&  !"null".equals(object.optString("address"))) {
            this.address = object.optString("address");
        } else
            this.address = "";

        // The list is only built when the array exists and has entries. For a missing, non-array
        // or empty imageList the field stays null, and getImageList then returns null rather than
        // an empty list.
        JSONArray array = object.optJSONArray("imageList");
        if (array != null && array.length() > 0) {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // optString(i) turns each entry into text, so a number entry is kept in its string
                // form. A JSON null entry becomes the text null and is not cleared here.
                list.add(array.optString(i));
            }
            this.imageList = list;
        }
        // optInt gives 0 for a missing or non-numeric key, so 0 also means absent for these ids,
        // flags and counts; a value such as 3.7 is truncated to 3.
        this.delFlag = object.optInt("delFlag");
        this.age = object.optInt("age");
        this.gender = object.optInt("gender");
        this.baseId = object.optInt("baseId");
        this.rescueApplyId = object.optInt("rescueApplyId");
        this.lovePoint = object.optInt("lovePoint");
        this.rescueStatusId = object.optInt("rescueStatusId");
        // optDouble gives NaN, not 0, when the key is missing or not numeric, so callers comparing
        // or formatting currentAmount and targetAmount must handle NaN. For example, an object
        // without targetAmount gives a target of NaN, and any ratio computed from it is also NaN.
        this.currentAmount = object.optDouble("currentAmount");
        this.targetAmount = object.optDouble("targetAmount");
    }

    private int lovePoint;

    public void setLovePoint(int lovePoint) {
        this.lovePoint = lovePoint;
    }

    private String idCard;

    /**
     * Like every setter here, this stores the value as given, without the constructor's
     * normalisation, so a field set this way can hold null or the text null.
     */
    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    private String donee;

    public void setDonee(String donee) {
        this.donee = donee;
    }

    private String reason;

    public void setReason(String reason) {
        this.reason = reason;
    }

    private String videoUrl;

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    private String applyDatetime;

    public void setApplyDatetime(String applyDatetime) {
        this.applyDatetime = applyDatetime;
    }

    private String reviewResult;

    public void setReviewResult(String reviewResult) {
        this.reviewResult = reviewResult;
    }

    private double targetAmount;

    public void setTargetAmount(double targetAmount) {
        this.targetAmount = targetAmount;
    }

    private int rescueStatusId;

    public void setRescueStatusId(int rescueStatusId) {
        this.rescueStatusId = rescueStatusId;
    }

    private String endTime;

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    private double currentAmount;

    public void setCurrentAmount(double currentAmount) {
        this.currentAmount = currentAmount;
    }

    private String contact;

    public void setContact(String contact) {
        this.contact = contact;
    }

    private int rescueApplyId;

    public void setRescueApplyId(int rescueApplyId) {
        this.rescueApplyId = rescueApplyId;
    }

    private String updatedAt;

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    private String startTime;

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    private String relationship;

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    private String identity;

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    private String urgentTel;

    public void setUrgentTel(String urgentTel) {
        this.urgentTel = urgentTel;
    }

    private String address;

    public void setAddress(String address) {
        this.address = address;
    }

    private String createdAt;

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    private int age;

    public void setAge(int age) {
        this.age = age;
    }

    private int gender;

    public void setGender(int gender) {
        this.gender = gender;
    }

    private String reviewDatetime;

    public void setReviewDatetime(String reviewDatetime) {
        this.reviewDatetime = reviewDatetime;
    }

    private int baseId;

    public void setBaseId(int baseId) {
        this.baseId = baseId;
    }

    private String mobile;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    private int delFlag;

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    /**
     * Null unless the constructor found a non-empty array or a caller set a list; it holds the
     * entries' texts in array order.
     */
    private ArrayList<String> imageList;

    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    public int getLovePoint() {
        return lovePoint;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getDonee() {
        return donee;
    }

    public String getReason() {
        return reason;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getApplyDatetime() {
        return applyDatetime;
    }

    public String getReviewResult() {
        return reviewResult;
    }

    public double getTargetAmount() {
        return targetAmount;
    }

    public int getRescueStatusId() {
        return rescueStatusId;
    }

    public String getEndTime() {
        return endTime;
    }

    public double getCurrentAmount() {
        return currentAmount;
    }

    public String getContact() {
        return contact;
    }

    public int getRescueApplyId() {
        return rescueApplyId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getRelationship() {
        return relationship;
    }

    public String getIdentity() {
        return identity;
    }

    public String getUrgentTel() {
        return urgentTel;
    }

    public String getAddress() {
        return address;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }

    public String getReviewDatetime() {
        return reviewDatetime;
    }

    public int getBaseId() {
        return baseId;
    }

    public String getMobile() {
        return mobile;
    }

    public int getDelFlag() {
        return delFlag;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public ArrayList<String> getImageList() {
        return imageList;
    }
}
