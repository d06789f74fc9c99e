/*
 * Groups two lists, common illness entries and common department entries. The outer class has no
 * JSON constructor, so both lists stay null until the caller builds entities from JSON objects and
 * passes the lists to the setters. Each nested entity fills its own fields from a single JSON
 * object.
 */
package com.belnetro.shangpinhealth.user.bean;

import java.util.ArrayList;

import org.json.JSONObject;

public class FindDoctorBean {
	private ArrayList<CommonIllessEntity> commonIlless;
    private ArrayList<CommonDepsEntity> commonDeps;

    public void setCommonIlless(ArrayList<CommonIllessEntity> commonIlless) {
        this.commonIlless = commonIlless;
    }

    public void setCommonDeps(ArrayList<CommonDepsEntity> commonDeps) {
        this.commonDeps = commonDeps;
    }

    public ArrayList<CommonIllessEntity> getCommonIlless() {
        return commonIlless;
    }

    public ArrayList<CommonDepsEntity> getCommonDeps() {
        return commonDeps;
    }

    /**
     * One illness group with its id, its label, a comma-separated description such as
     * "发热,肺炎,PM2.5吸入", and a sequence value.
     */
    public static class CommonIllessEntity {
        private int sequence;//": 0,
        private String discription;//": "发热,肺炎,PM2.5吸入",
        private String illess;//": "呼吸系统",
        private int illessId;//": 2

        /**
         * Missing keys leave sequence and illessId at 0 and the two texts at "". The keys "illess"
         * and "discription" are matched exactly as spelled.
         */
        public CommonIllessEntity(JSONObject obj){
        	this.sequence=obj.optInt("sequence");
        	this.discription=obj.optString("discription");
        	this.illess=obj.optString("illess");
        	this.illessId=obj.optInt("illessId");
        }
        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public void setDiscription(String discription) {
            this.discription = discription;
        }

        public void setIlless(String illess) {
            this.illess = illess;
        }

        public void setIllessId(int illessId) {
            this.illessId = illessId;
        }

        public int getSequence() {
            return sequence;
        }

        public String getDiscription() {
            return discription;
        }

        public String getIlless() {
            return illess;
        }

        public int getIllessId() {
            return illessId;
        }
    }

    /**
     * One department entry with a display position, name, id, icon address, a common flag and a
     * parent id. Nothing here sorts by displayOrder, so the list order is whatever order the
     * caller inserts.
     */
    public static class CommonDepsEntity {
        private int displayOrder;//": 4,
        private String departmentName;//": "耳鼻喉科",
        private int departmentId;//": 4,
        private String iconUrl;
        private int isCommon;//1,
        private int parentId;
        /**
         * Every key falls back to 0 or "". An entry without "parentId" therefore looks the same as
         * one whose parent id is 0, and an entry without "iconUrl" gets an empty icon address
         * rather than null.
         */
        public CommonDepsEntity(JSONObject obj){
        	this.displayOrder=obj.optInt("displayOrder");
        	this.departmentName=obj.optString("departmentName");
        	this.departmentId=obj.optInt("departmentId");
        	this.iconUrl=obj.optString("iconUrl");
        	this.isCommon=obj.optInt("isCommon");
        	this.parentId=obj.optInt("parentId");
        }
        public void setDisplayOrder(int displayOrder) {
            this.displayOrder = displayOrder;
        }

        public void setDepartmentName(String departmentName) {
            this.departmentName = departmentName;
        }

        public void setDepartmentId(int departmentId) {
            this.departmentId = departmentId;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setIsCommon(int isCommon) {
            this.isCommon = isCommon;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public int getDisplayOrder() {
            return displayOrder;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public int getDepartmentId() {
            return departmentId;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public int getIsCommon() {
            return isCommon;
        }

        public int getParentId() {
            return parentId;
        }
    }
}
