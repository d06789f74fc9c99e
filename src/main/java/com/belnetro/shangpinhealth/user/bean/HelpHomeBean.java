/*
 * Reads the rescue home data from a JSON object: an optional rescue subject and an optional rescue
 * application, each built only when its key holds an object. The nested subject entity copies its
 * fields and an optional list of image strings. Either getter may return null.
 */
package com.belnetro.shangpinhealth.user.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpHomeBean {
    private RescueSubjectEntity rescueSubject;
    private HelpInfo rescueApply;

    /**
     * Each optJSONObject result is checked before it is used, so a missing key or a non-object
     * value leaves that field null instead of being passed on. For example,
     * {"rescueSubject":{...}} on its own yields a subject and a null getRescueApply().
     */
    public HelpHomeBean(JSONObject object){
        if(object.optJSONObject("rescueSubject")!=null){
            rescueSubject=new RescueSubjectEntity(object.optJSONObject("rescueSubject"));
        }
        if(object.optJSONObject("rescueApply")!=null){
            rescueApply=new HelpInfo(object.optJSONObject("rescueApply"));
        }
    }

    public void setRescueSubject(RescueSubjectEntity rescueSubject) {
        this.rescueSubject = rescueSubject;
    }

    public void setRescueApply(HelpInfo rescueApply) {
        this.rescueApply = rescueApply;
    }

    public RescueSubjectEntity getRescueSubject() {
        return rescueSubject;
    }

    public HelpInfo getRescueApply() {
        return rescueApply;
    }

    /**
     * One rescue campaign. startDate and endDate are kept as the server's text, such as
     * "2015-09-01 13:00:00", and are never parsed, so any comparison of dates must parse them
     * first.
     */
    public static class RescueSubjectEntity {
        private int rescueId;// 3,
        private String startDate;// ": "2015-09-01 13:00:00",
        private String title;// ": "宫颈癌救助",
        private String picUrl;
        private int status;// 1,
        private String endDate;// ": "2015-09-11 13:00:00",
        private String dsc;// ": "有信心通过救助活下去",
        private int rescueApplyId;//5,
        private ArrayList<String> imageList;
        /**
         * Missing numeric keys give 0 and missing text keys give "". imageList is set only from a
         * non-empty array, so both a missing key and [] leave it null.
         */
        public RescueSubjectEntity(JSONObject object){
            this.rescueId=object.optInt("rescueId");
            this.startDate=object.optString("startDate");
            this.title=object.optString("title");
            this.picUrl=object.optString("picUrl");
            this.status=object.optInt("status");
            this.endDate=object.optString("endDate");
            this.dsc=object.optString("dsc");
            this.rescueApplyId=object.optInt("rescueApplyId");
            JSONArray jsonArray=object.optJSONArray("imageList");
            if(jsonArray!=null&&jsonArray.length()>0){
                ArrayList<String> list=new ArrayList<String>();
                // Elements are read in array order with optString, so numeric elements arrive as
                // their text.
                for(int i=0;i<jsonArray.length();i++){
                    list.add(jsonArray.optString(i));
                }
                this.imageList=list;
            }
        }
        public void setRescueId(int rescueId) {
            this.rescueId = rescueId;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public void setDsc(String dsc) {
            this.dsc = dsc;
        }

        public void setRescueApplyId(int rescueApplyId){
            this.rescueApplyId=rescueApplyId;
        }
        public void setImageList(ArrayList<String> imageList) {
            this.imageList = imageList;
        }

        public int getRescueId() {
            return rescueId;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getTitle() {
            return title;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public int getStatus() {
            return status;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getDsc() {
            return dsc;
        }

        public int getRescueApplyId(){
            return rescueApplyId;
        }
        public ArrayList<String> getImageList() {
            return imageList;
        }
    }
}
