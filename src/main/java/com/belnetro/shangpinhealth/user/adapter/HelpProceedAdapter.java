/*
 * Binds a list of HelpInfo rescue requests to list rows and opens a detail screen when a row or
 * one of its photos is tapped. getItemViewType returns the request's status id, so the list reuses
 * a row only for an item with the same status. getView switches on that id three times: to inflate
 * or fetch the matching holder, to fill the row's views, and to attach the click target. Each row
 * with images gets a fresh nested GridViewAdapter, which shares the outer adapter's context, image
 * loader and display options. Tapping a thumbnail opens a photo viewer at that image, with all of
 * the request's images passed along.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.help.DonationRaiseDetailsActivity;
import com.belnetro.shangpinhealth.user.activity.help.HelpProceedDetailsActivity;
import com.belnetro.shangpinhealth.user.activity.home.PhotoViewActtacherActivity;
import com.belnetro.shangpinhealth.user.bean.HelpInfo;
import com.belnetro.shangpinhealth.user.bean.PhotoInfo;
import com.belnetro.shangpinhealth.user.widgets.DonutProgress;
import com.belnetro.shangpinhealth.user.widgets.ScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Lists rescue requests in two row layouts. Statuses 0 to 5 share the "proceed" row (a new request,
 * status 0, shows as under review like 1), and status 6 uses the "complete" row, which has an end date
 * instead of a progress ring.
 */
public class HelpProceedAdapter extends BaseAdapter {

	/**
	 * Status ids matched against HelpInfo.getRescueStatusId in every switch of getView. Status 0
	 * has no constant and is written as a literal case.
	 */
	private final int RESCUESTATUSID_1 = 1;
	private final int RESCUESTATUSID_2 = 2;
	private final int RESCUESTATUSID_3 = 3;
	private final int RESCUESTATUSID_4 = 4;
	private final int RESCUESTATUSID_5 = 5;
	private final int RESCUESTATUSID_6 = 6;
	/**
	 * Backing list read directly by getCount, getItem and getView, so changes to it show only
	 * after the list is refreshed.
	 */
	private ArrayList<HelpInfo> helpInfos;
	/**
	 * Used to inflate rows, resolve colours and start the detail and photo activities, including
	 * from the nested grid adapter.
	 */
	private Context mContext;

	/**
	 * Shared loader instance used by every thumbnail in every row's image grid.
	 */
	private ImageLoader loader;
	/**
	 * Display options for the thumbnails: the default image is shown for an empty URI or a failed
	 * load. Decoded images are cached in memory, and a reused image view is not cleared before its
	 * new image arrives.
	 */
	private DisplayImageOptions options;

	/**
	 * One optional decimal digit with no trailing zero. For example, 2.5 formats as "2.5" and 3.0
	 * as "3". It is used only for amounts shown in units of ten thousand.
	 */
	private DecimalFormat df = new DecimalFormat("#.#");

	/**
	 * The adapter keeps the caller's list and context as given and builds the thumbnail display
	 * options once for the adapter's whole life.
	 */
	public HelpProceedAdapter(Context mContext, ArrayList<HelpInfo> helpInfos) {
		super();
		this.mContext = mContext;
		this.helpInfos = helpInfos;
		loader = ImageLoader.getInstance();
		// Options are built here rather than per image, so every grid cell reuses one options
		// object.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_image).showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image).cacheInMemory(true).resetViewBeforeLoading(false).build();
	}

	@Override
	public int getCount() {
		// The row count follows the backing list's current size, so an empty list shows no rows.
		return helpInfos.size();
	}

	@Override
	public HelpInfo getItem(int position) {
		return helpInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The status id doubles as the view type. The list keeps separate recycle pools per type, so a
	 * row for status 4 is only ever handed back for another status-4 item. That is why per-status
	 * settings such as the progress area's visibility or the date colour never carry over to a
	 * different status.
	 */
	@Override
	public int getItemViewType(int position) {
		HelpInfo info = helpInfos.get(position);
		return info.getRescueStatusId();
	}

	@Override
	public int getViewTypeCount() {
		// Must stay larger than the highest status id. The list needs every value from
		// getItemViewType to fall in 0 to 6, which matches the cases handled in getView.
		return 7;
	}

	/**
	 * Builds or reuses a row, fills it from the item at position, and sets the click that opens
	 * its details. The same status-id switch runs three times, so a new status needs a case in
	 * each of them plus a matching view type.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only one of these holders is set on each call: the proceed holder for statuses 0 to 5,
		// the complete holder for status 6.
		ProceedViewHolder proceedHolder = null;
		CompleteViewHolder completeHolder = null;

		// Declared final so the click listeners created below can capture this item.
		final HelpInfo info = helpInfos.get(position);
		// Only status ids 0 to 6 get a layout and a holder. Every later switch relies on one of
		// these cases having run.
		if (convertView == null) {
			switch (info.getRescueStatusId()) {
			// Statuses 0 to 5 inflate the same layout with the same holder fields. Only the text,
			// colour and click target differ further down.
			case 0:
			case RESCUESTATUSID_1:
				proceedHolder = new ProceedViewHolder();
				convertView = View.inflate(mContext, R.layout.jiuzhu_salvationproceed_list_item, null);
				proceedHolder.name = (TextView) convertView.findViewById(R.id.name);
				proceedHolder.age = (TextView) convertView.findViewById(R.id.age);
				proceedHolder.gender = (TextView) convertView.findViewById(R.id.gender);
				proceedHolder.beginDate = (TextView) convertView.findViewById(R.id.begin_date);
				proceedHolder.department = (TextView) convertView.findViewById(R.id.donation_list_item_text);
				proceedHolder.donutProgress = (DonutProgress) convertView.findViewById(R.id.donut_progress);
				proceedHolder.targetAmount = (TextView) convertView.findViewById(R.id.targetAmount);
				proceedHolder.currentAmount = (TextView) convertView.findViewById(R.id.currentAmount);
				proceedHolder.gridView = (ScrollGridView) convertView.findViewById(R.id.mGridView);
				proceedHolder.progressLayout = (LinearLayout) convertView.findViewById(R.id.ProgressLayout);
				convertView.setTag(proceedHolder);
				break;
			case RESCUESTATUSID_2:
				proceedHolder = new ProceedViewHolder();
				convertView = View.inflate(mContext, R.layout.jiuzhu_salvationproceed_list_item, null);
				proceedHolder.name = (TextView) convertView.findViewById(R.id.name);
				proceedHolder.age = (TextView) convertView.findViewById(R.id.age);
				proceedHolder.gender = (TextView) convertView.findViewById(R.id.gender);
				proceedHolder.beginDate = (TextView) convertView.findViewById(R.id.begin_date);
				proceedHolder.department = (TextView) convertView.findViewById(R.id.donation_list_item_text);
				proceedHolder.donutProgress = (DonutProgress) convertView.findViewById(R.id.donut_progress);
				proceedHolder.targetAmount = (TextView) convertView.findViewById(R.id.targetAmount);
				proceedHolder.currentAmount = (TextView) convertView.findViewById(R.id.currentAmount);
				proceedHolder.gridView = (ScrollGridView) convertView.findViewById(R.id.mGridView);
				proceedHolder.progressLayout = (LinearLayout) convertView.findViewById(R.id.ProgressLayout);
				convertView.setTag(proceedHolder);
				break;
			case RESCUESTATUSID_3:
				proceedHolder = new ProceedViewHolder();
				convertView = View.inflate(mContext, R.layout.jiuzhu_salvationproceed_list_item, null);
				proceedHolder.name = (TextView) convertView.findViewById(R.id.name);
				proceedHolder.age = (TextView) convertView.findViewById(R.id.age);
				proceedHolder.gender = (TextView) convertView.findViewById(R.id.gender);
				proceedHolder.beginDate = (TextView) convertView.findViewById(R.id.begin_date);
				proceedHolder.department = (TextView) convertView.findViewById(R.id.donation_list_item_text);
				proceedHolder.donutProgress = (DonutProgress) convertView.findViewById(R.id.donut_progress);
				proceedHolder.targetAmount = (TextView) convertView.findViewById(R.id.targetAmount);
				proceedHolder.currentAmount = (TextView) convertView.findViewById(R.id.currentAmount);
				proceedHolder.gridView = (ScrollGridView) convertView.findViewById(R.id.mGridView);
				proceedHolder.progressLayout = (LinearLayout) convertView.findViewById(R.id.ProgressLayout);
				convertView.setTag(proceedHolder);
				break;
			case RESCUESTATUSID_4:
				proceedHolder = new ProceedViewHolder();
				convertView = View.inflate(mContext, R.layout.jiuzhu_salvationproceed_list_item, null);
				proceedHolder.name = (TextView) convertView.findViewById(R.id.name);
				proceedHolder.age = (TextView) convertView.findViewById(R.id.age);
				proceedHolder.gender = (TextView) convertView.findViewById(R.id.gender);
				proceedHolder.beginDate = (TextView) convertView.findViewById(R.id.begin_date);
				proceedHolder.department = (TextView) convertView.findViewById(R.id.donation_list_item_text);
				proceedHolder.donutProgress = (DonutProgress) convertView.findViewById(R.id.donut_progress);
				proceedHolder.targetAmount = (TextView) convertView.findViewById(R.id.targetAmount);
				proceedHolder.currentAmount = (TextView) convertView.findViewById(R.id.currentAmount);
				proceedHolder.gridView = (ScrollGridView) convertView.findViewById(R.id.mGridView);
				proceedHolder.progressLayout = (LinearLayout) convertView.findViewById(R.id.ProgressLayout);
				convertView.setTag(proceedHolder);
				break;
			case RESCUESTATUSID_5:
				proceedHolder = new ProceedViewHolder();
				convertView = View.inflate(mContext, R.layout.jiuzhu_salvationproceed_list_item, null);
				proceedHolder.name = (TextView) convertView.findViewById(R.id.name);
				proceedHolder.age = (TextView) convertView.findViewById(R.id.age);
				proceedHolder.gender = (TextView) convertView.findViewById(R.id.gender);
				proceedHolder.beginDate = (TextView) convertView.findViewById(R.id.begin_date);
				proceedHolder.department = (TextView) convertView.findViewById(R.id.donation_list_item_text);
				proceedHolder.donutProgress = (DonutProgress) convertView.findViewById(R.id.donut_progress);
				proceedHolder.targetAmount = (TextView) convertView.findViewById(R.id.targetAmount);
				proceedHolder.currentAmount = (TextView) convertView.findViewById(R.id.currentAmount);
				proceedHolder.gridView = (ScrollGridView) convertView.findViewById(R.id.mGridView);
				proceedHolder.progressLayout = (LinearLayout) convertView.findViewById(R.id.ProgressLayout);
				convertView.setTag(proceedHolder);
				break;
			case RESCUESTATUSID_6:
				completeHolder = new CompleteViewHolder();
				convertView = View.inflate(mContext, R.layout.jiuzhu_salvationcomplete_list_item, null);
				completeHolder.name = (TextView) convertView.findViewById(R.id.name);
				completeHolder.age = (TextView) convertView.findViewById(R.id.age);
				completeHolder.gender = (TextView) convertView.findViewById(R.id.gender);
				completeHolder.beginDate = (TextView) convertView.findViewById(R.id.begin_date);
				completeHolder.department = (TextView) convertView.findViewById(R.id.donation_list_item_text);
				completeHolder.gridView = (ScrollGridView) convertView.findViewById(R.id.mGridView);
				completeHolder.typeText = (TextView) convertView.findViewById(R.id.typeText);
				completeHolder.endDate = (TextView) convertView.findViewById(R.id.end_date);
				completeHolder.gridView = (ScrollGridView) convertView.findViewById(R.id.mGridView);
				convertView.setTag(completeHolder);
				break;
			}
		} else {
			// A recycled row always comes from the same view type, so its tag is the holder class
			// that this status created. The cast matches the branch that inflated it.
			switch (info.getRescueStatusId()) {
			case 0:
			case RESCUESTATUSID_1:
				proceedHolder = (ProceedViewHolder) convertView.getTag();
				break;
			case RESCUESTATUSID_2:
				proceedHolder = (ProceedViewHolder) convertView.getTag();
				break;
			case RESCUESTATUSID_3:
				proceedHolder = (ProceedViewHolder) convertView.getTag();
				break;
			case RESCUESTATUSID_4:
				proceedHolder = (ProceedViewHolder) convertView.getTag();
				break;
			case RESCUESTATUSID_5:
				proceedHolder = (ProceedViewHolder) convertView.getTag();
				break;
			case RESCUESTATUSID_6:
				completeHolder = (CompleteViewHolder) convertView.getTag();
				break;
			}
		}

		// Fills the row's texts: age gets a years suffix, and gender code 1 shows male while any
		// other code shows female. The image grid gets a new adapter only when the item has
		// images. Otherwise its adapter is cleared, so a reused row shows no thumbnails from an
		// earlier item.
		switch (info.getRescueStatusId()) {
		case 0:
		case RESCUESTATUSID_1:
			// Status 0 and 1 rows show the under-review label in the regular assist colour.
			proceedHolder.beginDate.setText("审核中");
			proceedHolder.beginDate.setTextColor(mContext.getResources().getColor(R.color.assist3_color));
			proceedHolder.age.setText(info.getAge() + "岁");
			proceedHolder.name.setText(info.getDonee());
			proceedHolder.department.setText(info.getReason());
			if (info.getGender() == 1) {
				proceedHolder.gender.setText("男");
			} else {
				proceedHolder.gender.setText("女");
			}
			if (info.getImageList() != null && info.getImageList().size() > 0) {
				GridViewAdapter adapter = new GridViewAdapter(info);
				proceedHolder.gridView.setAdapter(adapter);
			} else {
				proceedHolder.gridView.setAdapter(null);
			}
			break;
		case RESCUESTATUSID_2:
			proceedHolder.beginDate.setText("审核通过");
			proceedHolder.beginDate.setTextColor(mContext.getResources().getColor(R.color.assist3_color));
			proceedHolder.age.setText(info.getAge() + "岁");
			proceedHolder.name.setText(info.getDonee());
			proceedHolder.department.setText(info.getReason());
			if (info.getGender() == 1) {
				proceedHolder.gender.setText("男");
			} else {
				proceedHolder.gender.setText("女");
			}
			if (info.getImageList() != null && info.getImageList().size() > 0) {
				GridViewAdapter adapter = new GridViewAdapter(info);
				proceedHolder.gridView.setAdapter(adapter);
			} else {
				proceedHolder.gridView.setAdapter(null);
			}
			break;
		case RESCUESTATUSID_3:
			// Review-not-passed label. This is the only proceed status that colours its label red,
			// just below.
			proceedHolder.beginDate.setText("审核未通过");
			proceedHolder.age.setText(info.getAge() + "岁");
			proceedHolder.name.setText(info.getDonee());
			proceedHolder.department.setText(info.getReason());
			if (info.getGender() == 1) {
				proceedHolder.gender.setText("男");
			} else {
				proceedHolder.gender.setText("女");
			}

			proceedHolder.beginDate.setTextColor(mContext.getResources().getColor(R.color.red));
			if (info.getImageList() != null && info.getImageList().size() > 0) {
				GridViewAdapter adapter = new GridViewAdapter(info);
				proceedHolder.gridView.setAdapter(adapter);
			} else {
				proceedHolder.gridView.setAdapter(null);
			}
			break;
		case RESCUESTATUSID_4:
			proceedHolder.beginDate.setText("善款募集中");
			proceedHolder.beginDate.setTextColor(mContext.getResources().getColor(R.color.assist3_color));
			proceedHolder.age.setText(info.getAge() + "岁");
			proceedHolder.name.setText(info.getDonee());
			proceedHolder.department.setText(info.getReason());
			if (info.getGender() == 1) {
				proceedHolder.gender.setText("男");
			} else {
				proceedHolder.gender.setText("女");
			}
			// Amounts strictly above 10000 are shown in units of ten thousand. Amounts up to and
			// including 10000 are shown in yuan. The ring is filled the same way in both branches.
			if (info.getCurrentAmount() > 10000) {
				// Rounds to a whole amount, then divides by 10000.0. For example, 25000 becomes
				// 2.5 and prints as "2.5万", and a target of 30000 prints as "3万".
				double currentAmount = Math.round(info.getCurrentAmount() * 1.0) / 10000.0;
				double targetAmount = Math.round(info.getTargetAmount() * 1.0) / 10000.0;
				proceedHolder.currentAmount.setText(df.format(currentAmount) + "万");
				proceedHolder.targetAmount.setText(df.format(targetAmount) + "万");
				proceedHolder.progressLayout.setVisibility(View.VISIBLE);
				// Ratio of raised to target amount, which drives the progress ring. For example,
				// 20000 raised against a 10000 target gives 2.
				double bai = info.getCurrentAmount() / info.getTargetAmount();
				// For a ratio between 1 and 100, max and progress are both set to ratio times 100,
				// so the ring draws full. With a ratio of 2, both become 200. For a ratio of 1 or
				// less, max stays 100 and progress is the ratio times 100, truncated.
				if (bai > 1 && bai < 100) {
					proceedHolder.donutProgress.setMax((int) (bai * 100));
				} else {
					proceedHolder.donutProgress.setMax(100);
				}
				// At a ratio of 100 or more, max is 100 from the branch above and progress is
				// capped at 100, so the ring is full.
				if (bai >= 100) {
					proceedHolder.donutProgress.setProgress(100);
				} else {
					proceedHolder.donutProgress.setProgress((int) (bai * 100));
				}
			} else {
				// Math.round yields a whole number, but storing it in a double makes the
				// concatenation below print a decimal. For example, 8000 shows as "8000.0元".
				double currentAmount = Math.round(info.getCurrentAmount() * 1.0);
				double targetAmount = Math.round(info.getTargetAmount() * 1.0);
				proceedHolder.currentAmount.setText(currentAmount + "元");
				proceedHolder.targetAmount.setText(targetAmount + "元");
				proceedHolder.progressLayout.setVisibility(View.VISIBLE);
				double bai = info.getCurrentAmount() / info.getTargetAmount();
				if (bai > 1 && bai < 100) {
					proceedHolder.donutProgress.setMax((int) (bai * 100));
				} else {
					proceedHolder.donutProgress.setMax(100);
				}
				if (bai >= 100) {
					proceedHolder.donutProgress.setProgress(100);
				} else {
					proceedHolder.donutProgress.setProgress((int) (bai * 100));
				}
			}
			if (info.getImageList() != null && info.getImageList().size() > 0) {
				GridViewAdapter adapter = new GridViewAdapter(info);
				proceedHolder.gridView.setAdapter(adapter);
			} else {
				proceedHolder.gridView.setAdapter(null);
			}
			break;
		case RESCUESTATUSID_5:
			proceedHolder.beginDate.setText("救助进行中");
			proceedHolder.beginDate.setTextColor(mContext.getResources().getColor(R.color.assist3_color));
			proceedHolder.age.setText(info.getAge() + "岁");
			proceedHolder.name.setText(info.getDonee());
			proceedHolder.department.setText(info.getReason());
			if (info.getGender() == 1) {
				proceedHolder.gender.setText("男");
			} else {
				proceedHolder.gender.setText("女");
			}
			if (info.getImageList() != null && info.getImageList().size() > 0) {
				GridViewAdapter adapter = new GridViewAdapter(info);
				proceedHolder.gridView.setAdapter(adapter);
			} else {
				proceedHolder.gridView.setAdapter(null);
			}
			break;
		case RESCUESTATUSID_6:
			// Finished requests use the complete layout: a type label, plus start and end lines
			// built from the raw createdAt and endTime values.
			completeHolder.typeText.setText("救助已结束");
			completeHolder.typeText.setTextColor(mContext.getResources().getColor(R.color.assist3_color));
			completeHolder.age.setText(info.getAge() + "岁");
			completeHolder.name.setText(info.getDonee());
			completeHolder.department.setText(info.getReason());
			completeHolder.beginDate.setText("开始时间:" + info.getCreatedAt());
			completeHolder.endDate.setText("结束时间:" + info.getEndTime());
			if (info.getGender() == 1) {
				completeHolder.gender.setText("男");
			} else {
				completeHolder.gender.setText("女");
			}
			if (info.getImageList() != null && info.getImageList().size() > 0) {
				GridViewAdapter adapter = new GridViewAdapter(info);
				completeHolder.gridView.setAdapter(adapter);
			} else {
				completeHolder.gridView.setAdapter(null);
			}
			break;
		}
		// The click listener is replaced on every bind because a recycled row would otherwise
		// still open the item it showed before. Statuses 0 to 3 and 6 open
		// HelpProceedDetailsActivity, and statuses 4 and 5 open DonationRaiseDetailsActivity. In
		// each case the item is passed under the "data" extra.
		switch (info.getRescueStatusId()) {
		case 0:
		case RESCUESTATUSID_1:
			// Each status gets its own listener instance capturing the final info for this
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, HelpProceedDetailsActivity.class);
					intent.putExtra("data", info);
					mContext.startActivity(intent);
				}
			});
			break;
		case RESCUESTATUSID_2:
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, HelpProceedDetailsActivity.class);
					intent.putExtra("data", info);
					mContext.startActivity(intent);
				}
			});
			break;
		case RESCUESTATUSID_3:
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, HelpProceedDetailsActivity.class);
					intent.putExtra("data", info);
					mContext.startActivity(intent);
				}
			});
			break;
		// Raising and in-progress requests open the donation details screen instead of the proceed
		// details screen.
		case RESCUESTATUSID_4:
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, DonationRaiseDetailsActivity.class);
					intent.putExtra("data", info);
					mContext.startActivity(intent);
				}
			});
			break;
		case RESCUESTATUSID_5:
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, DonationRaiseDetailsActivity.class);
					intent.putExtra("data", info);
					mContext.startActivity(intent);
				}
			});
			break;
		// Finished requests go back to the same details screen as statuses 0 to 3.
		case RESCUESTATUSID_6:
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, HelpProceedDetailsActivity.class);
					intent.putExtra("data", info);
					mContext.startActivity(intent);
				}
			});
			break;
		}
		return convertView;
	}

	/**
	 * Holds the views of the shared row for statuses 0 to 5. It is stored as the row's tag so
	 * findViewById runs only once per inflated row.
	 */
	class ProceedViewHolder {
		TextView name;
		TextView age;
		TextView gender;
		TextView beginDate;
		TextView department;
		TextView targetAmount;
		TextView currentAmount;
		DonutProgress donutProgress;
		ScrollGridView gridView;
		LinearLayout progressLayout;

	}

	/**
	 * Holds the views of the finished-request row for status 6 and is stored as that row's tag. It
	 * has an end-date text and a type label instead of the amount and progress views.
	 */
	class CompleteViewHolder {
		TextView name;
		TextView age;
		TextView gender;
		TextView beginDate;
		TextView department;
		ScrollGridView gridView;
		TextView typeText;
		TextView endDate;
	}

	/**
	 * Supplies one thumbnail cell per image URI of a single request. getCount and getView read
	 * info.getImageList directly, so the outer adapter creates this only after checking that the
	 * list is non-null and non-empty.
	 */
	class GridViewAdapter extends BaseAdapter {

		private HelpInfo info;

		/**
		 * A new instance is created on every bind of a row, so it always reflects the item now
		 * shown in that row.
		 */
		public GridViewAdapter(HelpInfo info) {
			super();
			this.info = info;
		}

		@Override
		public int getCount() {
			// Reads the list size on each call rather than caching it, so the cell count tracks
			// the item's current image list.
			return info.getImageList().size();
		}

		@Override
		public String getItem(int position) {
			return info.getImageList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Same holder pattern as the outer rows: inflate and tag on first use, then read the
			// tag on reuse.
			GirdViewHolder holder = null;
			if (convertView == null) {
				holder = new GirdViewHolder();
				convertView = View.inflate(mContext, R.layout.gridview_item, null);
				holder.image = (ImageView) convertView.findViewById(R.id.grid_image);
				convertView.setTag(holder);
			} else {
				holder = (GirdViewHolder) convertView.getTag();
			}
			// Loads the URI at this position asynchronously into the cell. The shared options fall
			// back to the default drawable for an empty URI or a failed load.
			loader.displayImage(info.getImageList().get(position), holder.image, options);

			// The photo viewer is wired only when the request has images.
			if (info.getImageList() != null && info.getImageList().size() > 0) {
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Wraps every image URI of the request in a PhotoInfo, so the viewer can
						// page through all of them and not just the tapped one.
						ArrayList<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();
						for (String imageUri : info.getImageList()) {
							PhotoInfo photoInfo = new PhotoInfo();
							photoInfo.setUri(imageUri);
							photoInfos.add(photoInfo);
						}
						Intent intent = new Intent(mContext, PhotoViewActtacherActivity.class);
						intent.putExtra("infos", photoInfos);
						// The tapped cell's index tells the viewer which of the passed images to
						// open first. For example, tapping the third thumbnail passes position 2.
						intent.putExtra("position", position);
						mContext.startActivity(intent);
					}
				});
			}
			return convertView;
		}

	}

	/**
	 * Holder for a thumbnail cell, kept as the cell's tag so the image view is looked up only once
	 * per inflated cell.
	 */
	class GirdViewHolder {
		ImageView image;
	}
}
