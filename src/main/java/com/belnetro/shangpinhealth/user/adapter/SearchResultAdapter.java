/*
 * Adds nothing to InformationAcademicTopicAdapter, so search results reuse its row layout and
 * binding unchanged.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.app.Activity;

import com.belnetro.shangpinhealth.user.bean.InformationZiXunBean;

import java.util.List;

/**
 * 资讯搜索结果：行与学术专题列表相同（缩略图、标题、摘要、发布时间）。点击由页面自己处理。
 */
public class SearchResultAdapter extends InformationAcademicTopicAdapter {

	public SearchResultAdapter(Activity context, List<InformationZiXunBean> list) {
		super(context, list);
	}
}
