/*
 * Reuses the academic-topic row binding and adds a click listener that opens
 * InformationDetailsActivity with the row's newsId as an extra.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belnetro.shangpinhealth.user.activity.information.InformationDetailsActivity;
import com.belnetro.shangpinhealth.user.bean.InformationZiXunBean;

import java.util.List;

/**
 * 资讯列表：行与学术专题列表相同（缩略图、标题、摘要、发布时间），点击打开资讯详情
 */
public class InformationNewsAdapter extends InformationAcademicTopicAdapter {

	/**
	 * Kept as an Activity next to the parent's Context field, which is private to the parent.
	 */
	private Activity mContext;

	public InformationNewsAdapter(Activity context, List<InformationZiXunBean> list) {
		super(context, list);
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		final InformationZiXunBean bean = getItem(position);
		// Set on each call, so a recycled row opens the bean now at its position and not the one
		// it first showed.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, InformationDetailsActivity.class);
				intent.putExtra("newsId", bean.getNewsId());
				mContext.startActivity(intent);
			}
		});
		return view;
	}
}
