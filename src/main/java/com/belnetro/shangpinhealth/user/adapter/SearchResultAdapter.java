package com.belnetro.shangpinhealth.user.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.ShangPinApplication;
import com.belnetro.shangpinhealth.user.bean.InformationZiXunBean;
import com.belnetro.shangpinhealth.user.utils.UniversalImageLoaderOptions;

import java.util.List;

/**
 * 资讯搜索结果：缩略图、标题、摘要、发布时间。点击由页面自己处理。
 */
public class SearchResultAdapter extends BaseAdapter {

	private Activity mContext;
	private List<InformationZiXunBean> list;

	public SearchResultAdapter(Activity context, List<InformationZiXunBean> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public InformationZiXunBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_result, null);
			holder.image = (ImageView) convertView.findViewById(R.id.search_result_image);
			holder.title = (TextView) convertView.findViewById(R.id.search_result_title);
			holder.summary = (TextView) convertView.findViewById(R.id.search_result_summary);
			holder.time = (TextView) convertView.findViewById(R.id.search_result_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InformationZiXunBean bean = list.get(position);
		holder.title.setText(bean.getTitle());
		holder.summary.setText(bean.getSummary());
		holder.time.setText(bean.getCreatedAt());
		ShangPinApplication.getImageLoader().displayImage(bean.getThumbnailUrl(), holder.image,
				UniversalImageLoaderOptions.getListOptions(R.drawable.default_image));
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView title;
		TextView summary;
		TextView time;
	}
}
