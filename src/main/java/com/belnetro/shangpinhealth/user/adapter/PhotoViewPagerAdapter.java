/*
 * Supplies the pages of a photo ViewPager. instantiateItem inflates a page, starts loading the
 * photo's URI into its PhotoView, adds the page to the container and records it in a map keyed by
 * position. destroyItem later uses the same position to look up that page, remove it from the
 * container and drop it from the map.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.ShangPinApplication;
import com.belnetro.shangpinhealth.user.bean.PhotoInfo;
import com.belnetro.shangpinhealth.user.utils.UniversalImageLoaderOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片查看page适配器
 */
public class PhotoViewPagerAdapter extends PagerAdapter {

	private LayoutInflater inflater;
	private Activity activity;
	/**
	 * Pages currently attached, keyed by position; an entry lives from instantiateItem until
	 * destroyItem for that position.
	 */
	private Map<Integer, View> map = new HashMap<Integer, View>();
	private List<PhotoInfo> infos;
	
	public PhotoViewPagerAdapter(List<PhotoInfo> infos,Activity activity) {
		this.activity = activity;
		this.infos = infos ;
		inflater  = LayoutInflater.from(activity);
	}
	
	@Override
	public boolean isViewFromObject(View v, Object o) {
		// instantiateItem returns the page view itself as the key object, so an identity
		// comparison is enough.
		return v == o;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(map.get(position));
		map.remove(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = inflater.inflate(R.layout.photo_view_pager_item, null);
		PhotoView photoView  = (PhotoView)view.findViewById(R.id.photoView);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout);
		PhotoInfo photoInfo = infos.get(position);
		ShangPinApplication.getImageLoader().displayImage(photoInfo.getUri(), photoView,UniversalImageLoaderOptions.getListOptions(R.drawable.default_image1));
		map.put(position, view);
		container.addView(view);
		return view;
	}

}
