/*
 * Binds rescue news entries to rows of title, content, time and a grid of image thumbnails. For
 * each row that has images, getView builds a new nested GridViewAdapter over that entry's URL
 * list, and the grid adapter shares the outer adapter's context, loader and display options. A tap
 * on a thumbnail turns the entry's whole URL list into PhotoInfo objects and opens
 * PhotoViewActtacherActivity with the tapped index.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.home.PhotoViewActtacherActivity;
import com.belnetro.shangpinhealth.user.bean.DynamicNewsListBean;
import com.belnetro.shangpinhealth.user.bean.PhotoInfo;
import com.belnetro.shangpinhealth.user.widgets.ScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 救助动态列表：标题、内容、发布时间和图片
 */
public class NewsSalvationAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<DynamicNewsListBean.DynamicNewsListEntity> list;
	private ImageLoader loader;
	private DisplayImageOptions options;

	public NewsSalvationAdapter(Context context, ArrayList<DynamicNewsListBean.DynamicNewsListEntity> list) {
		this.mContext = context;
		this.list = list;
		loader = ImageLoader.getInstance();
		// Empty URIs and failed loads show default_image, and loaded bitmaps stay in the memory
		// cache, which matters because the grid adapters are rebuilt on every bind.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image).cacheInMemory(true).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DynamicNewsListBean.DynamicNewsListEntity getItem(int position) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news_salvation, null);
			holder.title = (TextView) convertView.findViewById(R.id.news_salvation_title);
			holder.content = (TextView) convertView.findViewById(R.id.news_salvation_content);
			holder.time = (TextView) convertView.findViewById(R.id.news_salvation_time);
			holder.gridView = (ScrollGridView) convertView.findViewById(R.id.news_salvation_grid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DynamicNewsListBean.DynamicNewsListEntity entity = list.get(position);
		holder.title.setText(entity.getTitle());
		holder.content.setText(entity.getContent());
		holder.time.setText(entity.getCreatedAt());
		// The bean leaves imageList null when the news has no images.
		if (entity.getImageList() != null && entity.getImageList().size() > 0) {
			holder.gridView.setVisibility(View.VISIBLE);
			// A new grid adapter on each bind makes a recycled grid show only this entry's images;
			// for example, a row reused from a three-image entry for a one-image entry shows one
			// cell.
			holder.gridView.setAdapter(new GridViewAdapter(entity.getImageList()));
		} else {
			// Hiding the grid with GONE removes its space and also covers a recycled row that last
			// showed images.
			holder.gridView.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView content;
		TextView time;
		ScrollGridView gridView;
	}

	/**
	 * One news item's images as thumbnails; a tap opens the viewer on all of them.
	 */
	class GridViewAdapter extends BaseAdapter {

		/**
		 * The entry's own list, not copied; the click handler reads all of it to pass every image
		 * to the viewer.
		 */
		private ArrayList<String> images;

		public GridViewAdapter(ArrayList<String> images) {
			this.images = images;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public String getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			GridViewHolder holder;
			if (convertView == null) {
				holder = new GridViewHolder();
				// Inflated with View.inflate and a null root, like the outer rows; the holder in
				// the tag avoids repeated lookups.
				convertView = View.inflate(mContext, R.layout.gridview_item, null);
				holder.image = (ImageView) convertView.findViewById(R.id.grid_image);
				convertView.setTag(holder);
			} else {
				holder = (GridViewHolder) convertView.getTag();
			}
			loader.displayImage(images.get(position), holder.image, options);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Built on each tap, so the viewer gets every image in list order, each
					// wrapped as a PhotoInfo holding its URI.
					ArrayList<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();
					for (String imageUri : images) {
						PhotoInfo photoInfo = new PhotoInfo();
						photoInfo.setUri(imageUri);
						photoInfos.add(photoInfo);
					}
					Intent intent = new Intent(mContext, PhotoViewActtacherActivity.class);
					intent.putExtra("infos", photoInfos);
					// The tapped index is sent with the full list; for example, tapping the second
					// of three thumbnails sends position 1 along with all three infos.
					intent.putExtra("position", position);
					mContext.startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds one thumbnail cell; it is declared on the outer adapter but only GridViewAdapter uses
	 * it.
	 */
	class GridViewHolder {
		ImageView image;
	}
}
