/*
 * Supplies square thumbnail cells for a photo grid. The constructor computes one cell side from
 * the screen width. getView inflates or recycles a cell and loads the photo URI through the
 * application's shared image loader. Taps on cells that have a URI go back to the owner through
 * ListenerMethod.OnBackListener(int). Entries are read from the supplied list on every call, so
 * the owner's edits to that list appear once the adapter is notified.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.ShangPinApplication;
import com.belnetro.shangpinhealth.user.bean.PhotoInfo;
import com.belnetro.shangpinhealth.user.utils.DisplayUtility;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.belnetro.shangpinhealth.user.utils.UniversalImageLoaderOptions;

import java.util.List;

public class AddPhotoAdapter extends BaseAdapter {
	private Context context;
	private List<PhotoInfo> photoInfos;
	private LayoutInflater inflater;
	private ListenerMethod listenerMethod;
	private Activity activity;
	private int width,iamgeWidth;
	public AddPhotoAdapter(Context context, List<PhotoInfo> photoInfos,ListenerMethod listenerMethod) {
		super();
		this.context = context;
		this.photoInfos = photoInfos;
		this.inflater = LayoutInflater.from(context);
		this.listenerMethod=listenerMethod;
		// The context must be an Activity, or this cast throws ClassCastException; its window
		// gives the screen width used below.
		activity=(Activity) context;
		DisplayUtility.instance().updateDisplayMetrics(activity);
		// The cell side is the screen width minus 75dp, split into four columns. For example, a
		// 1080px screen at 3x density gives (1080 - 225) / 4 = 213px.
		width=(activity.getWindowManager().getDefaultDisplay().getWidth()-DisplayUtility.instance().dip2px(75))/4;
		iamgeWidth=width;
	}
	/**
	 * Only the int overload is called in this adapter, with the tapped cell's position.
	 */
	public interface ListenerMethod {
		void OnBackListener();
		void OnBackListener(int poss);
	}
	public int getCount() {
		return photoInfos.size();
	}

	public Object getItem(int position) {
		return photoInfos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final PhotoInfo photoInfo=photoInfos.get(position);
		ViewHorld horld = null;
		if (convertView == null) {
			horld = new ViewHorld();
			convertView=inflater.inflate(R.layout.item_photo_item, null);
			horld.photo=(ImageView) convertView.findViewById(R.id.photo);
			horld.ImageLayout=(RelativeLayout) convertView.findViewById(R.id.ImageLayout);
			// Sizes are set only when a cell is first inflated; recycled cells keep them, since
			// width does not change after construction.
			horld.ImageLayout.getLayoutParams().width=width;
			horld.ImageLayout.getLayoutParams().height=width;
			horld.photo.getLayoutParams().width=iamgeWidth;
			horld.photo.getLayoutParams().height=iamgeWidth;
			convertView.setTag(horld);
		} else {
			horld = (ViewHorld) convertView.getTag();
		}
		// The image is requested on every bind, so a recycled cell switches to the picture for its
		// new position, with default_image1 given to the list options.
		ShangPinApplication.getImageLoader().displayImage(photoInfo.getUri(),
				horld.photo,
				UniversalImageLoaderOptions
						.getListOptions(R.drawable.default_image1));
		if(!Tools.isEmpty(photoInfo.getUri())){
			horld.photo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listenerMethod.OnBackListener(position);
					
				}
			});
		}else{
			// A no-op listener replaces any listener left on a recycled cell, so tapping a cell
			// with an empty URI never reports the position that cell showed before.
			horld.photo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
		}
		return convertView;
	}
	/**
	 * Caches the looked-up views on the cell's tag so recycled cells skip findViewById.
	 */
	private class ViewHorld {
		ImageView photo;
		RelativeLayout ImageLayout;
	}
	
}
