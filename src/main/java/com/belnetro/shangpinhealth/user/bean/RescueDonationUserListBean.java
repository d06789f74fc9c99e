/*
 * Parses a paged JSON response listing donors into a PagenationBean and a list of
 * RescueCommentListEntity objects, one per array element in order. The constructor builds both
 * locally and assigns them together at the end. Each entity copies its fields from one JSON object
 * with org.json opt getters, so absent keys yield defaults instead of exceptions. The list
 * accessors are named getRescueCommentList and setRescueCommentList but read and write the
 * rescueDonationUserList field.
 */
package com.belnetro.shangpinhealth.user.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 救助记录-捐助用户列表详情
 */
public class RescueDonationUserListBean {

	private PagenationBean pagenation;
	private ArrayList<RescueCommentListEntity> rescueDonationUserList;

	public RescueDonationUserListBean(JSONObject json) {
		PagenationBean pagenation = new PagenationBean(json.optJSONObject("pagenation"));
		JSONArray array = json.optJSONArray("rescueDonationUserList");
		ArrayList<RescueCommentListEntity> listBean = new ArrayList<RescueCommentListEntity>();
		// The null test in the loop condition makes an absent or non-array
		// "rescueDonationUserList" key give an empty list rather than an exception; each element
		// must still be a JSON object, because the entity constructor dereferences it.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			RescueCommentListEntity entity = new RescueCommentListEntity(object);
			listBean.add(entity);
		}
		this.pagenation = pagenation;
		this.rescueDonationUserList = listBean;
	}

	public void setPagenation(PagenationBean pagenation) {
		this.pagenation = pagenation;
	}

	public void setRescueCommentList(ArrayList<RescueCommentListEntity> rescueCommentList) {
		this.rescueDonationUserList = rescueCommentList;
	}

	public PagenationBean getPagenation() {
		return pagenation;
	}

	public ArrayList<RescueCommentListEntity> getRescueCommentList() {
		return rescueDonationUserList;
	}

	/**
	 * Instances are built only through the JSONObject constructor; each field also has its own
	 * setter and getter.
	 */
	public static class RescueCommentListEntity {

		private int payStatus;
		private int donorType;
		private int donationId;
		private int baseId;
		private double donateAmount;
		private String donatedDatetime;
		private int rescueApplyId;
		private String actualName;
		private String createdAt;
		private String updatedAt;
		private int delFlag;

		public void setPayStatus(int payStatus) {
			this.payStatus = payStatus;
		}

		public void setDonorType(int donorType) {
			this.donorType = donorType;
		}

		public void setDonationId(int donationId) {
			this.donationId = donationId;
		}

		public void setDonateAmount(double donateAmount) {
			this.donateAmount = donateAmount;
		}

		public void setDonatedDatetime(String donatedDatetime) {
			this.donatedDatetime = donatedDatetime;
		}

		public int getPayStatus() {
			return payStatus;
		}

		public int getDonorType() {
			return donorType;
		}

		public int getDonationId() {
			return donationId;
		}

		public double getDonateAmount() {
			return donateAmount;
		}

		public String getDonatedDatetime() {
			return donatedDatetime;
		}

		public void setCreatedAt(String createdAt) {
			this.createdAt = createdAt;
		}

		public void setUpdatedAt(String updatedAt) {
			this.updatedAt = updatedAt;
		}

		public void setDelFlag(int delFlag) {
			this.delFlag = delFlag;
		}

		public void setBaseId(int baseId) {
			this.baseId = baseId;
		}

		public void setRescueApplyId(int rescueApplyId) {
			this.rescueApplyId = rescueApplyId;
		}

		public void setActualName(String actualName) {
			this.actualName = actualName;
		}

		public String getCreatedAt() {
			return createdAt;
		}

		public String getUpdatedAt() {
			return updatedAt;
		}

		public int getDelFlag() {
			return delFlag;
		}

		public int getBaseId() {
			return baseId;
		}

		public int getRescueApplyId() {
			return rescueApplyId;
		}

		public String getActualName() {
			return actualName;
		}

		/**
		 * Unlike the entity in RescueConductDetailListBean, createdAt and updatedAt are read here
		 * as strings, not longs.
		 */
		public RescueCommentListEntity(JSONObject json) {

			this.baseId = json.optInt("baseId");
			this.updatedAt = json.optString("updatedAt");
			this.createdAt = json.optString("createdAt");
			this.delFlag = json.optInt("delFlag");
			this.payStatus = json.optInt("payStatus");
			this.donorType = json.optInt("donorType");
			this.donationId = json.optInt("donationId");
			this.actualName = json.optString("actualName");
			// optDouble yields NaN when the key is missing or not numeric, so a missing amount
			// compares unequal to every value, itself included, instead of reading as 0.
			this.donateAmount = json.optDouble("donateAmount");
			this.donatedDatetime = json.optString("donatedDatetime");
			this.rescueApplyId = json.optInt("rescueApplyId");
		}
	}

}
