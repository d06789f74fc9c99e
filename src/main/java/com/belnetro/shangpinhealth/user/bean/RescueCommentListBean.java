/*
 * Holds one page of comments parsed from a JSON object: a PagenationBean built from the
 * "pagenation" object, and a list of RescueDonationUserList entries built from the
 * "rescueCommentList" array. The constructor builds both before storing them. The accessor pair
 * named for dynamic news reads and replaces that same comment list. Each entry reads its comment
 * text, author name, ids, delete flag and timestamps by key.
 */
package com.belnetro.shangpinhealth.user.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RescueCommentListBean {
    private PagenationBean pagenation;
    private ArrayList<RescueDonationUserList> rescueCommentList;

    public RescueCommentListBean(JSONObject obj) {
        // Whatever optJSONObject returns for "pagenation", including null when the key is absent,
        // is passed to PagenationBean as it is.
        PagenationBean bean=new PagenationBean(obj.optJSONObject("pagenation"));
        JSONArray array=obj.optJSONArray("rescueCommentList");
        ArrayList<RescueDonationUserList> listBean=new ArrayList<>();
        // The null check turns a missing "rescueCommentList" into an empty list rather than a
        // failure. Example: a two-element array gives two entries in the same order. An element
        // that is not a JSON object gives null from optJSONObject, and the entry constructor then
        // fails on its first optString call.
        for(int i=0;array!=null&&i<array.length();i++){
            JSONObject object=array.optJSONObject(i);
            RescueDonationUserList entity = new RescueDonationUserList(object);
            listBean.add(entity);
        }
        this.pagenation=bean;
        this.rescueCommentList=listBean;
    }


    public void setPagenation(PagenationBean pagenation) {
        this.pagenation = pagenation;
    }

    public PagenationBean getPagenation() {
        return pagenation;
    }

    /**
     * Despite its name, this replaces rescueCommentList, the same list the constructor filled.
     */
    public void setDynamicNewsList(ArrayList<RescueDonationUserList> dynamicNewsList) {
        this.rescueCommentList = dynamicNewsList;
    }

    /**
     * Returns the stored comment list itself, so changes made through the result affect this bean.
     */
    public ArrayList<RescueDonationUserList> getDynamicNewsList() {
        return rescueCommentList;
    }

    /**
     * A non-static inner class, so creating an entry outside this bean needs an enclosing
     * instance, as in bean.new RescueDonationUserList(obj). Each entry also keeps a reference to
     * that enclosing bean.
     */
    public class RescueDonationUserList {
        private int baseId;
        private String updatedAt;
        private int delFlag;
        private int rescueApplyId;

        /**
         * commentId is read as a string, while baseId and rescueApplyId are read as ints.
         */
        private String commentId;
        private String actualName;
        private String comment;
        private String createdAt;


        /**
         * Missing string keys become empty strings and missing int keys become 0. obj must be
         * non-null, because optString is called on it straight away.
         */
        public RescueDonationUserList(JSONObject obj) {
            this.comment=obj.optString("comment");
            this.baseId=obj.optInt("baseId");
            this.updatedAt=obj.optString("updatedAt");
            this.createdAt=obj.optString("createdAt");
            this.delFlag=obj.optInt("delFlag");
            this.commentId=obj.optString("commentId");
            this.actualName=obj.optString("actualName");
            this.rescueApplyId=obj.optInt("rescueApplyId");

        }



        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public String getCreatedAt() {
            return this.createdAt;
        }

        public void setBaseId(int baseId) {
            this.baseId = baseId;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        /**
         * delFlag is stored as the raw int from the JSON; nothing in this class filters entries by
         * it.
         */
        public void setDelFlag(int delFlag) {
            this.delFlag = delFlag;
        }

        public void setRescueApplyId(int rescueApplyId) {
            this.rescueApplyId = rescueApplyId;
        }

        public int getBaseId() {
            return baseId;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public int getDelFlag() {
            return delFlag;
        }

        public int getRescueApplyId() {
            return rescueApplyId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public void setActualName(String actualName) {
            this.actualName = actualName;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getCommentId() {
            return commentId;
        }

        public String getActualName() {
            return actualName;
        }

        public String getComment() {
            return comment;
        }
    }

}
