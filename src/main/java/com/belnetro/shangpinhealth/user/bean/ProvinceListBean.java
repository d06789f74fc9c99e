/*
 * Holds one province-level area and its list of cities, parsed from a JSON object that has a
 * "marea" object and a "cityList" array. The constructor builds a MareaEntity from "marea", then
 * walks "cityList" in order and wraps each element in a CityListEntity. The nested classes read
 * their own keys with org.json opt methods, so missing strings become empty and missing ints
 * become 0.
 */
package com.belnetro.shangpinhealth.user.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProvinceListBean {

    private MareaEntity marea;
    private ArrayList<CityListEntity> cityList;

    /**
     * Both "marea" and "cityList" must be present as an object and an array. optJSONObject and
     * optJSONArray return null for a missing key, and the code then calls methods on that result
     * directly.
     */
    public ProvinceListBean(JSONObject obj) {
        this.marea = new MareaEntity(obj.optJSONObject("marea"));
        JSONArray array=obj.optJSONArray("cityList");
        ArrayList<CityListEntity> list=new ArrayList<>();
        // The list is built in full before it is assigned, and it keeps the JSON order. Example: a
        // cityList of three objects gives a list of size 3, with element 0 matching the first JSON
        // city.
        for(int i=0;i<array.length();i++){
            list.add(new CityListEntity(array.optJSONObject(i)));
        }
        this.cityList=list;
    }

    public void setMarea(MareaEntity marea) {
        this.marea = marea;
    }

    public void setCityList(ArrayList<CityListEntity> cityList) {
        this.cityList = cityList;
    }

    public MareaEntity getMarea() {
        return marea;
    }

    public ArrayList<CityListEntity> getCityList() {
        return cityList;
    }

    /**
     * Here areaId is an int read with optInt, while CityListEntity keeps its areaId as a String.
     */
    public static class MareaEntity {
        private String name;
        private String code;
        private int parentId;
        private int areaId;

        public MareaEntity(JSONObject obj) {
            this.name = obj.optString("name");
            this.code = obj.optString("code");
            this.parentId = obj.optInt("parentId");
            this.areaId = obj.optInt("areaId");
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setAreaId(int areaId) {
            this.areaId = areaId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public int getAreaId() {
            return areaId;
        }

        public int getParentId() {
            return parentId;
        }
    }

    public static class CityListEntity {
        private String name;
        private String code;
        private int parentId;
        /**
         * Read with optString, so a numeric JSON areaId comes back as its text form, for example
         * 110100 becomes "110100". Comparing it with MareaEntity's int areaId therefore needs a
         * conversion.
         */
        private String areaId;

        public CityListEntity(JSONObject obj) {

            this.name = obj.optString("name");
            this.code = obj.optString("code");
            this.parentId = obj.optInt("parentId");
            this.areaId = obj.optString("areaId");
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getAreaId() {
            return areaId;
        }

        public int getParentId() {
            return parentId;
        }
    }
}
