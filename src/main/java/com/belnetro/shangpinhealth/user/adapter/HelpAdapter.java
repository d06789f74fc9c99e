/*
 * Turns a list of image URLs into rows that each hold one ImageView, and loads every image through
 * the shared Universal Image Loader with one set of display options built in the constructor. Rows
 * are recycled through a ViewHolder kept in the view's tag, so each call only changes the URL
 * being loaded.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belnetro.shangpinhealth.user.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 救助专题的图片列表（横向滑动）
 */
public class HelpAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The subject's image URLs. The bean leaves it null when the reply has no images.
	 */
	private ArrayList<String> imageList;
	private ImageLoader loader;
	private DisplayImageOptions options;

	public HelpAdapter(Context context, ArrayList<String> imageList) {
		this.mContext = context;
		this.imageList = imageList;
		loader = ImageLoader.getInstance();
		// A null or empty URL shows default_image, and so does a failed load; loaded bitmaps stay
		// in the memory cache, so scrolling back does not fetch them again.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image).cacheInMemory(true).build();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, and the list view never asks getItem or getView for a
		// position at or beyond the count.
		return imageList == null ? 0 : imageList.size();
	}

	@Override
	public String getItem(int position) {
		return imageList.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_help_image, null);
			holder.image = (ImageView) convertView.findViewById(R.id.help_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		loader.displayImage(imageList.get(position), holder.image, options);
		return convertView;
	}

	class ViewHolder {
		ImageView image;
	}
}
