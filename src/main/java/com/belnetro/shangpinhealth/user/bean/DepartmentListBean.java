package com.belnetro.shangpinhealth.user.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A top-level department with its sub-departments, as listed by the department list call. The
 * popup shows the parents on the left and the children of the chosen parent on the right; a child
 * is what the user finally picks.
 */
public class DepartmentListBean {

	private String departmentName;
	private int departmentId;
	private ArrayList<ChildDepartmentListEntity> childDepartmentList;

	/**
	 * A department without a "childDepartmentList" array gets an empty child list.
	 */
	public DepartmentListBean(JSONObject obj) {
		this.departmentName = obj.optString("departmentName");
		this.departmentId = obj.optInt("departmentId");
		ArrayList<ChildDepartmentListEntity> list = new ArrayList<>();
		JSONArray array = obj.optJSONArray("childDepartmentList");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				list.add(new ChildDepartmentListEntity(array.optJSONObject(i)));
			}
		}
		this.childDepartmentList = list;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public int getDepartmentId() {
		return departmentId;
	}

	public ArrayList<ChildDepartmentListEntity> getChildDepartmentList() {
		return childDepartmentList;
	}

	public static class ChildDepartmentListEntity {
		private String departmentName;
		private int departmentId;

		public ChildDepartmentListEntity(JSONObject obj) {
			this.departmentName = obj.optString("departmentName");
			this.departmentId = obj.optInt("departmentId");
		}

		public String getDepartmentName() {
			return departmentName;
		}

		public int getDepartmentId() {
			return departmentId;
		}
	}
}
