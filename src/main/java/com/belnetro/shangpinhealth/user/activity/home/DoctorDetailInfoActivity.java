/*
 * Shows a doctor's profile taken from the DoctorHeadInfoBean passed as the "data" extra. Tapping
 * the hospital name opens AppointmentActivity for that doctor's hospital. onCreate reads the bean,
 * initView binds the views, and initData then fills them, builds the image options and attaches
 * the hospital click listener. Nothing is loaded from the network here; every shown value comes
 * from the bean.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.home.hospitals.AppointmentActivity;
import com.belnetro.shangpinhealth.user.bean.DoctorHeadInfoBean;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.widgets.CircleImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 医生详细信息
 * 
 */
public class DoctorDetailInfoActivity extends BaseActivity {
	private static String TAG = DoctorDetailInfoActivity.class.getSimpleName();
	
	private Context mContext;
	private TextView doctor_department_tv,doctor_postitle_tv,doctor_hospital_tv,
	name,educationBgr,clinic_sign,rewards;
	private CircleImage image;
	private DoctorHeadInfoBean headBean;
	private ImageLoader loader;
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_info);
		mContext = this;
		Intent intent = getIntent();
		if(intent != null){
			// A missing "data" extra leaves headBean null, and initData then skips filling the
			// views.
			headBean = (DoctorHeadInfoBean) intent.getExtras().get("data");
		}
		
		
		initView();
		initData();
		initListener();
	}
	
	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText("详细资料");
	}

	private void initView(){
		doctor_department_tv = (TextView) findViewById(R.id.doctor_department_tv);
		doctor_postitle_tv = (TextView) findViewById(R.id.doctor_postitle_tv);
		doctor_hospital_tv = (TextView) findViewById(R.id.doctor_hospital_tv);
		image = (CircleImage) findViewById(R.id.star_doctor_head_iv);
		name = (TextView) findViewById(R.id.star_doctor_name_tv);
		educationBgr = (TextView) findViewById(R.id.educationBgr);
		clinic_sign = (TextView) findViewById(R.id.clinic_sign);
		rewards = (TextView) findViewById(R.id.rewards);
	}
	
	private void initData(){
		
		loader = ImageLoader.getInstance();
		// The same image options as the purchase screen: the default image is used for an empty
		// URI or a failed load, and images are cached in memory.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_image)
       		 .showImageForEmptyUri(R.drawable.default_image).showImageOnFail(R.drawable.default_image)
       		 .cacheInMemory(true).resetViewBeforeLoading(false).build();
		if(headBean != null){
			loader.displayImage(headBean.getPhoto(), image, options);
			doctor_department_tv.setText(headBean.getDepartmentName());
			doctor_postitle_tv.setText(headBean.getPostTitleName());
			doctor_hospital_tv.setText(headBean.getHospitalName());
			name.setText(headBean.getActualName());
			educationBgr.setText(headBean.getEducationBgr());
			clinic_sign.setText(headBean.getClinicSign());
			// The awards text is shown as given, with no formatting.
			rewards.setText(headBean.getRewards());//获奖信息
		}
		doctor_hospital_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A hospital id of 0 shows a "no hospital information" toast instead of opening
				// the appointment screen.
				if (headBean.getHospitalId()==0) {
					ToastUtil.showShortToast(DoctorDetailInfoActivity.this, "对不起，暂时没有相关医院信息");
				}else{
					Log.e("ces",""+headBean.getHospitalId());
					Intent intent = new Intent(DoctorDetailInfoActivity.this, AppointmentActivity.class);
					// The id is passed under the "hospitalId" extra for AppointmentActivity to
					// read.
					intent.putExtra("hospitalId", headBean.getHospitalId());
					startActivity(intent);
				}
			}
		});
	}
	
	private void initListener(){
		
	}
}
