/*
 * Builds a doctor summary from a JSON object. Five text fields are cleaned so that they never hold
 * the literal text "null", and the other fields are copied straight from their keys. Apart from
 * the constructor, the class offers only getters and setters. Latitude and longitude are never
 * read from JSON, so they stay 0 unless their setters are called.
 */
package com.belnetro.shangpinhealth.user.bean;

import org.json.JSONObject;

public class FamilyDoctor {
    private String department;//": "休闲精神科",
    private String positionTitle;//": "好医生",
    private String hospital;//": "商品医院",
    private String introduction;//": "简介测试简介信息1",
    private String selfIntroduction;//":"医生自己输入的个人简介"
    private int isPrivateDoctor;//": 0,
    private String headUrl;
    private int text;//": 0,
    private int voice;//": 2,
    private int id;//": 5008,
    private double overallScore;//": 3,
    private int registor;//": 0,
    private String name;//": "商品医生8888888",
    private int video;//": 0,
    private double minPrice;//": 200
    private long Latitude;
    private long longitude;
	public long getLatitude() {
        return Latitude;
    }

    public void setLatitude(long latitude) {
        Latitude = latitude;
    }

    public long getLongitude() {
        return longitude;
    }

    public void setLongitude(long longitude) {
        this.longitude = longitude;
    }

    public String getSelfIntroduction() {
		return selfIntroduction;
	}

	public void setSelfIntroduction(String selfIntroduction) {
		this.selfIntroduction = selfIntroduction;
	}

	public int getRegistor() {
		return registor;
	}

	public void setRegistor(int registor) {
		this.registor = registor;
	}

	public void setHeadUrl(String headUrl){
        this.headUrl=headUrl;
    }
    public String getHeadUrl(){
        return headUrl;
    }
    public void setIsPrivateDoctor(int isPrivateDoctor){
        this.isPrivateDoctor=isPrivateDoctor;
    }
    public void setText(int text){
        this.text=text;
    }
    public void setVoice(int voice){
        this.voice=voice;
    }
   public void setDepartment(String department){
        this.department=department;
    }
   public void setId(int id){
        this.id=id;
    }
    public void setOverallScore(double overallScore){
        this.overallScore=overallScore;
    }
    public void setName(String name){
        this.name=name;
    }
    public void setPositionTitle(String positionTitle){
        this.positionTitle=positionTitle;
    }
    public void setHospital(String hospital){
        this.hospital=hospital;
    }
    public void setIntroduction(String introduction){
        this.introduction=introduction;
    }
    public void setVideo(int video){
        this.video=video;
    }
    public void setMinPrice(double minPrice){
        this.minPrice=minPrice;
    }

    public int getIsPrivateDoctor(){
        return isPrivateDoctor;
    }
    public int getText(){
        return text;
    }
    public int getVoice(){
        return voice;
    }
    public String getDepartment(){
        return department;
    }
    public int getId(){
        return id;
    }
    public double getOverallScore(){
        return overallScore;
    }
    public String getName(){
        return name;
    }
    public String getPositionTitle(){
        return positionTitle;
    }
    public String getHospital(){
        return hospital;
    }
    public String getIntroduction(){
        return introduction;
    }
    public int getVideo(){
        return video;
    }
    public double getMinPrice(){
        return minPrice;
    }
    public FamilyDoctor(JSONObject obj){
    	// Each of the five keys department, positionTitle, hospital, introduction and
    	// selfIntroduction is read and compared with the text "null". A value whose text is
    	// exactly "null" is stored as "", while a real value such as "商品医院" is kept as it is.
    	if(obj.optString("department")!=null&&!"null".equals(obj.optString("department"))){
    		this.department=obj.optString("department");	
    	}else{
    		this.department="";
    	}
    	if(obj.optString("positionTitle")!=null&&!"null".equals(obj.optString("positionTitle"))){
    		this.positionTitle=obj.optString("positionTitle");	
    	}else{
    		this.positionTitle="";
    	}
    	if(obj.optString("hospital")!=null&&!"null".equals(obj.optString("hospital"))){
    		this.hospital=obj.optString("hospital");	
    	}else{
    		this.hospital="";
    	}
    	if(obj.optString("introduction")!=null&&!"null".equals(obj.optString("introduction"))){
    		this.introduction=obj.optString("introduction");	
    	}else{
    		this.introduction="";
    	}
    	
    	if(obj.optString("selfIntroduction")!=null&&!"null".equals(obj.optString("selfIntroduction"))){
    		this.selfIntroduction=obj.optString("selfIntroduction");	
    	}else{
    		this.selfIntroduction="";
    	}
    	this.isPrivateDoctor=obj.optInt("isPrivateDoctor");
    	// headUrl and name skip the "null" text check, so that text would be kept unchanged for
    	// these two fields.
    	this.headUrl=obj.optString("headUrl");
    	this.text=obj.optInt("text");
    	this.voice=obj.optInt("voice");
    	// The id comes from the "doctorId" key, not "id", so a response that only has "id" leaves
    	// it at 0.
    	this.id=obj.optInt("doctorId");
    	// optDouble gives NaN when "overallScore" or "minPrice" is missing. NaN compares false
    	// against every number, so for example NaN >= 3 is false, and a missing score fails every
    	// threshold check.
    	this.overallScore=obj.optDouble("overallScore");
    	this.registor=obj.optInt("registor");
    	this.name=obj.optString("name");
    	this.video=obj.optInt("video");
    	this.minPrice=obj.optDouble("minPrice");
    }
}
