/*
 * Backs a list of photos where each cell holds a single ImageView, cached in a holder in the
 * view's tag. The photo's URI is passed to the application-wide image loader, which fills that
 * view.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.ShangPinApplication;
import com.belnetro.shangpinhealth.user.bean.PhotoInfo;
import com.belnetro.shangpinhealth.user.utils.UniversalImageLoaderOptions;

import java.util.List;

/**
 * 图片列表适配器
 */
public class PhotoListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<PhotoInfo> photoInfos;
	private Activity mContext;

	public PhotoListAdapter(Activity context, List<PhotoInfo> photoInfos) {
		mContext = context;
		this.photoInfos = photoInfos;
		inflater	= LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return photoInfos.size();
	}

	@Override
	public PhotoInfo getItem(int position) {
		return photoInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// The item is read before the recycle check and is used only for its URI.
		final PhotoInfo photoInfo = photoInfos.get(position);
		ViewHorld horld;
		// Inflation and view lookup happen only when no recycled cell is passed in.
		if(convertView==null){
			horld = new ViewHorld();
			convertView = inflater.inflate(R.layout.item_ohoto_list, null);
			horld.photoItemImageV = (ImageView) convertView.findViewById(R.id.photoItemImageV);
			convertView.setTag(horld);
		}else{
			horld = (ViewHorld) convertView.getTag();
		}
		//显示图片
		ShangPinApplication.getImageLoader().displayImage(photoInfo.getUri(), horld.photoItemImageV, UniversalImageLoaderOptions.getListOptions(R.drawable.image_bg1));
		// The loader call runs on every bind with image_bg1 as the list placeholder, so a recycled
		// cell is pointed at the new URI.
		return convertView;
	}
	
	class ViewHorld{
		ImageView photoItemImageV;
	}
}
