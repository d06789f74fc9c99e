/*
 * Full-screen photo pager with a current/total counter. onCreate reads the list and start
 * position, sets the adapter and listens for page changes. It then jumps to the start position and
 * draws the counter once itself, because moving to page 0, which is already current, fires no page
 * selection.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.adapter.PhotoViewPagerAdapter;
import com.belnetro.shangpinhealth.user.bean.PhotoInfo;

import java.util.ArrayList;

/**
 * 图片查看：full-screen pager over the "infos" photos (ArrayList<PhotoInfo>), opened at "position".
 */
public class PhotoViewActtacherActivity extends BaseActivity {

	private ViewPager viewPager;
	private TextView indexTV;
	private ArrayList<PhotoInfo> infos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_view_acttacher);
		// Unchecked cast: the sender must put an ArrayList<PhotoInfo> under "infos". It must not
		// be null, because showIndex calls size on it.
		infos = (ArrayList<PhotoInfo>) getIntent().getSerializableExtra("infos");
		int position = getIntent().getIntExtra("position", 0);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		indexTV = (TextView) findViewById(R.id.indexTV);
		viewPager.setAdapter(new PhotoViewPagerAdapter(infos, this));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		viewPager.setCurrentItem(position);
		showIndex(position);
	}

	private void showIndex(int position) {
		// The index shown is one-based: position 2 of 5 photos reads 3/5.
		indexTV.setText((position + 1) + "/" + infos.size());
	}
}
