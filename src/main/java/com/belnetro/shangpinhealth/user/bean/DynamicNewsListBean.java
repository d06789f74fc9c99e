/*
 * Turns one page of news items from a JSON response into a pagination bean and a list of entries.
 * The outer constructor reads "pagenation" and "dynamicNewsList", builds one nested entity per
 * array element, and then stores both. The nested entity reads its own fields and an optional list
 * of image strings.
 */
package com.belnetro.shangpinhealth.user.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicNewsListBean {
	private PagenationBean pagenation;
	private ArrayList<DynamicNewsListEntity> dynamicNewsList;
	public DynamicNewsListBean(JSONObject obj){
		// This passes on whatever optJSONObject returns, which is null when the "pagenation" key
		// is missing or does not hold an object.
		PagenationBean pageBean=new PagenationBean(obj.optJSONObject("pagenation"));
		JSONArray jsonArray=obj.optJSONArray("dynamicNewsList");
		ArrayList<DynamicNewsListEntity> list=new ArrayList<DynamicNewsListEntity>();
		// Without a "dynamicNewsList" array, jsonArray is null and the list stays
		// empty. Items keep the array's order.
		for(int i=0;jsonArray!=null&&i<jsonArray.length();i++){
			JSONObject tempObj=jsonArray.optJSONObject(i);
			DynamicNewsListEntity bean=new DynamicNewsListEntity(tempObj);
			list.add(bean);
		}
		
		pagenation=pageBean;
		dynamicNewsList=list;
	}
	public void setPagenation(PagenationBean pagenation) {
		this.pagenation = pagenation;
	}
	public void setDynamicNewsList(
			ArrayList<DynamicNewsListEntity> dynamicNewsList) {
		this.dynamicNewsList = dynamicNewsList;
	}
	public PagenationBean getPagenation() {
		return pagenation;
	}
	public ArrayList<DynamicNewsListEntity> getDynamicNewsList() {
		return dynamicNewsList;
	}

	/**
	 * One news item. Per the sample values, createdAt is kept as date text while updatedAt is a
	 * numeric timestamp.
	 */
	public static class DynamicNewsListEntity {
		private long updatedAt;//1443164910000,
		private String content;//静安区关于做好2014年千名幸福老人救助工作的实施方案（沪）
				private String title;//救助新闻",
		private int newsId;//11,
		private String createdAt;//2015-09-25 18:35:10",
		private int rescueApplyId;//5,
		private int delFlag;//1,
		private ArrayList<String> imageList;
		/**
		 * Missing scalar keys give 0 or "". The image list is built only from a non-empty array,
		 * so both a missing key and [] leave imageList null rather than empty, and callers of
		 * getImageList() must handle null. For example, ["a.jpg","b.jpg"] gives a two-element list
		 * in the same order.
		 */
		public DynamicNewsListEntity(JSONObject obj){
			ArrayList<String> list;
			this.updatedAt=obj.optLong("updatedAt");
			this.content=obj.optString("content");
			this.title=obj.optString("title");
			this.newsId=obj.optInt("newsId");
			this.createdAt=obj.optString("createdAt");
			this.rescueApplyId=obj.optInt("rescueApplyId");
			this.delFlag=obj.optInt("delFlag");
			JSONArray jsonArray=obj.optJSONArray("imageList");
			if(jsonArray!=null&&jsonArray.length()>0){
				list=new ArrayList<String>();
				for(int i=0;i<jsonArray.length();i++){
					// optString turns each element into text, so a number such as 3 arrives as
					// "3".
					list.add(jsonArray.optString(i));
				}
				this.imageList=list;
			}
		}
		public void setUpdatedAt(long updatedAt) {
			this.updatedAt = updatedAt;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public void setNewsId(int newsId) {
			this.newsId = newsId;
		}
		public void setCreatedAt(String createdAt) {
			this.createdAt = createdAt;
		}
		public void setDelFlag(int delFlag) {
			this.delFlag = delFlag;
		}
		public void setRescueApplyId(int rescueApplyId){
			this.rescueApplyId=rescueApplyId;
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
		public String getTitle() {
			return title;
		}
		public int getNewsId() {
			return newsId;
		}
		public String getCreatedAt() {
			return createdAt;
		}
		public int getDelFlag() {
			return delFlag;
		}
		public int getRescueApplyId(){
			return rescueApplyId;
		}
		public ArrayList<String> getImageList() {
			return imageList;
		}

	}
}
