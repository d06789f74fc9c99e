/*
 * Builds one doctor's header profile from a JSONObject, turning a missing value into the
 * placeholder 暂无信息 (no information) for seven descriptive fields while copying the rest as read.
 * The constructor does all the parsing. The getters and setters afterwards only read or replace
 * single fields and do not repeat those rules. The class implements Serializable, so an instance
 * can be written with Java serialization.
 */
package com.belnetro.shangpinhealth.user.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 医生头部信息
 *
 */
public class DoctorHeadInfoBean implements Serializable{
    private String educationBgr;//教育背景
    private double overallScore;//评分
    private int doctorId;//医生id
    private String rewards;//个人成就
    private String hospitalName;//医院名称
    private int hospitalId;//医院id
    private String selfIntrodution;//个人介绍
    private String postTitleName;//职称
    private String clinicSign;//执业声明
    private String actualName;//真名
    private String photo;// 照片
    private int baseId;
    private String departmentName;
    private int servedCount;
    private int fansCount;
    private int isFavorite;
    private int hospDptId;
    private int hasBought;
    private float stars;
    private int volLeft;
	private String mobile;

    /**
     * Every key is read with an opt call, so an absent key never throws; a null json argument does
     * throw NullPointerException at the first read.
     */
    public DoctorHeadInfoBean(JSONObject json){
        // On Android, optString returns the text "null" for a JSON null, and this test catches it:
        // {"educationBgr":null} gives 暂无信息. An absent key gives an empty string instead, which
        // passes the test and is stored as "".
        if (json.optString("educationBgr")==null || "null".equals(json.optString("educationBgr"))) {
            this.educationBgr="暂无信息";
        }else{
            this.educationBgr =json.optString("educationBgr");
        }
        if(json.optString("rewards")==null || "null".equals(json.optString("rewards"))){
            this.rewards="暂无信息";
        }else{
            this.rewards=json.optString("rewards");
        }
        if(json.optString("clinicSign")==null || "null".equals(json.optString("clinicSign"))){
            this.clinicSign="暂无信息";
        }else{
            this.clinicSign=json.optString("clinicSign");
        }
        // The field is spelled selfIntrodution, but the key read is selfIntroduction; renaming one
        // must not change the other.
        if(json.optString("selfIntroduction")==null || "null".equals(json.optString("selfIntroduction"))){
            this.selfIntrodution="暂无信息";
        }else{
            this.selfIntrodution=json.optString("selfIntroduction");
        }
        if(json.optString("postTitleName")==null || "null".equals(json.optString("postTitleName"))){
            this.postTitleName="暂无信息";
        }else{
            this.postTitleName=json.optString("postTitleName");
        }
        // departmentName and hospitalName follow the same rule, so none of these seven fields is
        // null after construction, though any of them can be an empty string.
        if(json.optString("departmentName")==null || "null".equals(json.optString("departmentName"))){
            this.departmentName="暂无信息";
        }else{
            this.departmentName=json.optString("departmentName");
        }
        if(json.optString("hospitalName")==null || "null".equals(json.optString("hospitalName"))){
            this.hospitalName="暂无信息";
        }else{
            this.hospitalName=json.optString("hospitalName");
        }
        // Numeric keys use optInt, so a missing or non-numeric value yields 0; a 0 id or count
        // therefore cannot be told apart from an absent one.
        this.hospitalId =json.optInt("hospitalId");
        this.servedCount=json.optInt("servedCount");
        // photo and actualName skip the placeholder check, so a JSON null arrives as the literal
        // string "null" and an absent key as an empty string.
        this.photo =json.optString("photo");
        this.actualName =json.optString("actualName");
        // optDouble without a default returns NaN when the key is missing or not numeric, so
        // overallScore can be NaN, unlike stars below, which defaults to 0.
        this.overallScore =json.optDouble("overallScore");
        this.doctorId =json.optInt("doctorId");
        this.hospDptId =json.optInt("hospDptId");
        this.fansCount =json.optInt("fansCount");
        this.baseId =json.optInt("baseId");
        this.isFavorite =json.optInt("isFavorite");
        this.hasBought =json.optInt("hasBought");
        this.volLeft =json.optInt("volLeft");
        // stars is read as a double so fractions such as 4.5 are kept; a missing or non-numeric
        // key gives 0.
        this.stars =(float) json.optDouble("stars", 0);
		// mobile is copied as read and has the same "null" text case as photo.
		this.mobile =json.optString("mobile");
    }

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getVolLeft() {
		return volLeft;
	}

	public void setVolLeft(int volLeft) {
		this.volLeft = volLeft;
	}

	/**
	 * Returns the float narrowed from the JSON double; 4.5 comes back exactly, while 4.3 comes
	 * back as the nearest float value.
	 */
	public float getStars() {
		return stars;
	}

	public void setStars(float stars) {
		this.stars = stars;
	}

	public int getHasBought() {
		return hasBought;
	}

	public void setHasBought(int hasBought) {
		this.hasBought = hasBought;
	}

	public int getHospDptId() {
		return hospDptId;
	}

	public void setHospDptId(int hospDptId) {
		this.hospDptId = hospDptId;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setServedCount(int servedCount) {
        this.servedCount = servedCount;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setBaseId(int baseId) {
        this.baseId = baseId;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getServedCount() {
        return servedCount;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public int getBaseId() {
        return baseId;
    }

    /**
     * Setters store whatever they are given, including null, so the 暂无信息 rule from the constructor
     * does not hold after construction.
     */
    public void setEducationBgr(String educationBgr) {
        this.educationBgr = educationBgr;
    }

    public void setOverallScore(double overallScore) {
        this.overallScore = overallScore;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public void setRewards(String rewards) {
        this.rewards = rewards;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setHospitalId(int hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setSelfIntrodution(String selfIntrodution) {
        this.selfIntrodution = selfIntrodution;
    }

    public void setPostTitleName(String postTitleName) {
        this.postTitleName = postTitleName;
    }

    public void setClinicSign(String clinicSign) {
        this.clinicSign = clinicSign;
    }

    public void setActualName(String actualName) {
        this.actualName = actualName;
    }

    public String getEducationBgr() {
        return educationBgr;
    }

    /**
     * May return NaN (see the constructor); test with Double.isNaN rather than ==, since NaN ==
     * NaN is false.
     */
    public double getOverallScore()
    {
        return overallScore;
    }

    public int getDoctorId()
    {
        return doctorId;
    }

    public String getRewards()
    {
        return rewards;
    }

    public String getHospitalName()
    {
        return hospitalName;
    }

    public int getHospitalId()
    {
        return hospitalId;
    }

    /**
     * Returns the value read from the selfIntroduction key, or 暂无信息.
     */
    public String getSelfIntrodution()
    {
        return selfIntrodution;
    }

    public String getPostTitleName()
    {
        return postTitleName;
    }

    public String getClinicSign()
    {
        return clinicSign;
    }

    public String getActualName()
    {
        return actualName;
    }
    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhoto() {
        return photo;
    }
}
