/*
 * Lists family members in rows that scroll sideways. Each row's content layout is made exactly as
 * wide as the screen inside a HorizontalScrollView, so the content fills the display and anything
 * beyond it in the scroll view is reached by scrolling. The gender, age, height and weight are
 * joined into one summary line. Taps on the content or on the delete view go back to the owner by
 * position through onClickBack.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.ShangPinApplication;
import com.belnetro.shangpinhealth.user.bean.FamilyMember;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.belnetro.shangpinhealth.user.utils.UniversalImageLoaderOptions;

import java.util.List;

public class FamilyAdapter extends BaseAdapter {
	private Context mContext;
	private List<FamilyMember> dataList;
	private onClickBack onClickBack;
	private int windowWidth=0;
	public FamilyAdapter(Context context, List<FamilyMember> list,
			com.belnetro.shangpinhealth.user.adapter.FamilyAdapter.onClickBack onClickBack) {
		super();
		this.mContext = context;
		this.dataList = list;
		this.onClickBack=onClickBack;
		// The context must be an Activity; its display width is read once here and applied to
		// every row.
		Activity activity=(Activity) context;
		windowWidth=activity.getWindowManager().getDefaultDisplay().getWidth();
	}
	/**
	 * The owner receives positions only; the adapter itself does not change dataList.
	 */
	public interface onClickBack{
		void OnSelectedBack(int position);
		void OnDeleteBack(int position);
	}
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public FamilyMember getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.activity_family_item, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.infosTV = (TextView) convertView.findViewById(R.id.infosTV);
			viewHolder.head = (ImageView) convertView.findViewById(R.id.head);
			viewHolder.deleteTV=(TextView) convertView.findViewById(R.id.deleteTV);
			viewHolder.itemlayout=(RelativeLayout) convertView.findViewById(R.id.itemlayout);
			// This fixed width is set only on inflation; recycled rows keep it because windowWidth
			// does not change.
			viewHolder.itemlayout.getLayoutParams().width=windowWidth;
			viewHolder.HscallView=(HorizontalScrollView) convertView.findViewById(R.id.HscallView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FamilyMember familyMember=dataList.get(position);
		viewHolder.name.setText(familyMember.getName());
		
		// Builds text such as "男 | 30岁 | 175cm | 70kg". A gender of "1" is male, and any other
		// value, including null, is shown as female. An age of 0 and an empty height or weight are
		// left out, so a female member with age 0 and no measurements shows only "女".
		String infos = "";
		String off=" | ";
		if("1".equals(familyMember.getGender())){
			infos+="男";
		}else{
			infos+="女";
		}
		if(familyMember.getAge()!=0){
			infos +=off+ familyMember.getAge() + "岁";
		}
		if(!Tools.isEmpty(familyMember.getHeight())){
			infos +=off+ familyMember.getHeight() + "cm";
		}
		if(!Tools.isEmpty(familyMember.getWeight())){
			infos += off+familyMember.getWeight() + "kg";
		}
		viewHolder.infosTV.setText(infos);
		ShangPinApplication.getImageLoader().displayImage(
				familyMember.getHeadUrl(),
				viewHolder.head,
				UniversalImageLoaderOptions
						.getAvatar(R.drawable.default_avatar));
		// Resets the scroll, so a recycled row that had been slid sideways shows its content from
		// the start.
		viewHolder.HscallView.smoothScrollTo(0, 0);
		// Both listeners are set on every bind so they carry the current position, not the
		// position the recycled row was created for.
		viewHolder.deleteTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickBack.OnDeleteBack(position);
				
			}
		});
		viewHolder.itemlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickBack.OnSelectedBack(position);
			}
		});
		return convertView;
	}
	class ViewHolder {
		private TextView name, infosTV, deleteTV;
		private ImageView head;
		private HorizontalScrollView HscallView;
		private RelativeLayout itemlayout;
	}

}
