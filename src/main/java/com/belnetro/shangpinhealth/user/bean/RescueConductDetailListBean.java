/*
 * Turns one paged JSON response into a PagenationBean plus a list of detail entries, each parsed
 * by the nested entity class. The outer constructor reads "pagenation" and
 * "rescueConductDetailList", builds one RescueConductDetailListEntity per array element in array
 * order, and only then assigns both fields. Entities copy scalar values with org.json opt getters,
 * so absent keys become 0 or an empty string instead of throwing. After construction the setters
 * can replace either part wholesale.
 */
package com.belnetro.shangpinhealth.user.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RescueConductDetailListBean {

	private PagenationBean pagenation;
	private ArrayList<RescueConductDetailListEntity> rescueConductDetailList;

	public RescueConductDetailListBean(JSONObject json) {
		PagenationBean pagenation = new PagenationBean(json.optJSONObject("pagenation"));
		// The key must be present as a JSON array: optJSONArray returns null otherwise, and the
		// loop's array.length() call then throws a NullPointerException before any field is
		// assigned.
		JSONArray array = json.optJSONArray("rescueConductDetailList");
		ArrayList<RescueConductDetailListEntity> listBean = new ArrayList<RescueConductDetailListEntity>();
		for (int i = 0; i < array.length(); i++) {
			// optJSONObject returns null for an element that is not an object, and the entity
			// constructor dereferences its argument, so every element must be a JSON object.
			JSONObject object = array.optJSONObject(i);
			RescueConductDetailListEntity entity = new RescueConductDetailListEntity(object);
			listBean.add(entity);
		}
		this.pagenation = pagenation;
		this.rescueConductDetailList = listBean;
	}

	public void setPagenation(PagenationBean pagenation) {
		this.pagenation = pagenation;
	}

	public void setRescueConductDetailList(ArrayList<RescueConductDetailListEntity> rescueConductDetailList) {
		this.rescueConductDetailList = rescueConductDetailList;
	}

	public PagenationBean getPagenation() {
		return pagenation;
	}

	public ArrayList<RescueConductDetailListEntity> getRescueConductDetailList() {
		return rescueConductDetailList;
	}

	@Override
	public String toString() {
		// Prints the list's size rather than its entries, e.g. three entries give
		// "rescueConductDetailList=3"; a list replaced with null through the setter makes this
		// call throw.
		return "RescueConductDetailListBean{" + "pagenation=" + pagenation + ", rescueConductDetailList="
				+ rescueConductDetailList.size() + '}';
	}

	public static class RescueConductDetailListEntity {
		private long updatedAt;
		private String content;
		private String costTo;
		private String subject;
		private long createdAt;
		private String costFrom;
		private long costDate;
		private int cost;
		private int rescueApplyId;
		private int detailId;
		private int delFlag;
		private ArrayList<String> imageList;

		/**
		 * Timestamps and costDate are read as longs, and cost and the ids as ints, each defaulting
		 * to 0 when the key is missing or not numeric.
		 */
		public RescueConductDetailListEntity(JSONObject json) {
			this.updatedAt = json.optLong("updatedAt");
			this.content = json.optString("content");
			this.costTo = json.optString("costTo");
			this.subject = json.optString("subject");
			this.createdAt = json.optLong("createdAt");
			this.costFrom = json.optString("costFrom");
			this.costDate = json.optLong("costDate");
			this.cost = json.optInt("cost");
			this.rescueApplyId = json.optInt("rescueApplyId");
			this.detailId = json.optInt("detailId");
			this.delFlag = json.optInt("delFlag");
			// imageList is assigned only when the array exists and has at least one element, so an
			// absent or empty "imageList" leaves the field null rather than an empty list, and
			// getImageList then returns null.
			JSONArray array = json.optJSONArray("imageList");
			ArrayList<String> list = new ArrayList<String>();
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					// optString turns non-string elements into their text, e.g. a number 5 is
					// stored as "5".
					list.add(array.optString(i));
				}
				this.imageList = list;
			}
		}

		public void setUpdatedAt(long updatedAt) {
			this.updatedAt = updatedAt;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setCostTo(String costTo) {
			this.costTo = costTo;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		public void setCreatedAt(long createdAt) {
			this.createdAt = createdAt;
		}

		public void setCostFrom(String costFrom) {
			this.costFrom = costFrom;
		}

		public void setCostDate(long costDate) {
			this.costDate = costDate;
		}

		public void setCost(int cost) {
			this.cost = cost;
		}

		public void setRescueApplyId(int rescueApplyId) {
			this.rescueApplyId = rescueApplyId;
		}

		public void setDetailId(int detailId) {
			this.detailId = detailId;
		}

		public void setDelFlag(int delFlag) {
			this.delFlag = delFlag;
		}

		public void setImageList(ArrayList<String> imageList) {
			this.imageList = imageList;
		}

		public long getUpdatedAt() {
			return updatedAt;
		}

		public String getContent() {
			return content;
		}

		public String getCostTo() {
			return costTo;
		}

		public String getSubject() {
			return subject;
		}

		public long getCreatedAt() {
			return createdAt;
		}

		public String getCostFrom() {
			return costFrom;
		}

		public long getCostDate() {
			return costDate;
		}

		public int getCost() {
			return cost;
		}

		public int getRescueApplyId() {
			return rescueApplyId;
		}

		public int getDetailId() {
			return detailId;
		}

		public int getDelFlag() {
			return delFlag;
		}

		public ArrayList<String> getImageList() {
			return imageList;
		}
	}

}
