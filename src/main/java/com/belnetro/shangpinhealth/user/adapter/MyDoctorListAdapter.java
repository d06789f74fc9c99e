/*
 * Shows the user's doctors as list rows with a photo, name, department, title and hospital, plus a
 * check box that marks the default private doctor. getView reuses inflated rows through
 * ViewHolder, and initView refills every field from the row's DoctorInfo. Checking a box calls
 * setDefaulDoctor, which posts the stored user id and the doctor id. Unchecking a box sends
 * nothing.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.DoctorInfo;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.widgets.CircleImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyDoctorListAdapter extends BaseAdapter{
	
	private List<DoctorInfo> list;
	private Context context;
	public static int NOTSINGLE=1;
	public static int SINGLEONE=2;
	public static int SINGLETWO=3;
	public static int COMPLETE=4;
	private List beSelectedData = new ArrayList<String>();
	private Map<Integer,Boolean> isSelected; 
	private List cs = null;
	private ListView listView;
	ListAdapter adapter;
	
	/**
	 * Stores the caller's list reference, so changes the caller makes appear after
	 * notifyDataSetChanged.
	 */
	public MyDoctorListAdapter(List<DoctorInfo> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}

	
	public int getCount() {
		return list.size();
	}

	@Override
	public DoctorInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A row's id is its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is offered. The holder kept in the tag
		// saves repeating the findViewById lookups.
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.item_my_private_doctor, null);
			viewHolder=new ViewHolder();
			viewHolder.setHolder(convertView);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}

		Log.i("1111",""+list.size());
		// Every field is rewritten because a recycled view still shows the previous doctor.
		viewHolder.initView(list.get(position));
		return convertView;
	}
	
	class ViewHolder{
		public CircleImage headPic;
		public TextView nameTv;
		public TextView professionTv;
		public TextView positionTv,consultation_type,order_status;
		public TextView hospitalTv;
		private CheckBox cb;
		public LinearLayout ll_null;

		public void setHolder(View convertView){
			headPic=(CircleImage) convertView.findViewById(R.id.doctor_list_head_pic);
			nameTv=(TextView) convertView.findViewById(R.id.doctor_list_name);
			professionTv=(TextView) convertView.findViewById(R.id.doctor_list_profession);
			positionTv=(TextView)convertView.findViewById(R.id.doctor_list_position);
			hospitalTv=(TextView) convertView.findViewById(R.id.doctor_list_hospital);
			consultation_type=(TextView)convertView.findViewById(R.id.consultation_type);
			order_status=(TextView)convertView.findViewById(R.id.set_default_doctor);
			ll_null = (LinearLayout)convertView.findViewById(R.id.ll_null);
			cb=(CheckBox) convertView.findViewById(R.id.cb_my_private_doctor);
		}

		public void initView(final DoctorInfo doctor){
			ImageLoader mImageLoader=ImageLoader.getInstance();
			// These options are built on every bind. An empty URI or a failed load shows
			// default_image, and RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
			DisplayImageOptions optioins=new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.default_image)
					.showImageOnFail(R.drawable.default_image)
					.cacheInMemory(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.EXACTLY)
					.build();
			mImageLoader.displayImage(doctor.getHeadpic(), headPic,optioins);
			nameTv.setText(doctor.getName());
			professionTv.setText(doctor.getDepartmentName());
			positionTv.setText(doctor.getPostTitleName());
			hospitalTv.setText(doctor.getHospital());
			Log.i("6666", "" + doctor.getHospital());

			// Only "0" and "1" are handled. Any other value leaves the box as the recycled row had
			// it.
			if ("0".equals(doctor.getConsultation_type())){
				cb.setChecked(false);
				order_status.setText("设为默认私人医生");
			}if ("1".equals(doctor.getConsultation_type())){
				cb.setChecked(true);
				order_status.setText("默认私人医生");
			}

			// A new listener is set on each bind, so it captures this row's doctor. The click
			// arrives after the box has toggled, so isChecked() is true only when the user has
			// just checked it.
			cb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cb.isChecked()){
						setDefaulDoctor(doctor);
					}
				}
			});

			// Brings the label in line with the box, which covers consultation_type values other
			// than "0" and "1".
			if (cb.isChecked()){
				order_status.setText("默认私人医生");
			}else {
				order_status.setText("设为默认私人医生");
			}

			// The default flag, when set, overrides the state shown above
			if ("0".equals(doctor.getIdDefault())){
				order_status.setText("设为默认私人医生");
				cb.setChecked(false);
			}if ("1".equals(doctor.getIdDefault())){
				order_status.setText("默认私人医生");
				cb.setChecked(true);
			}
		}
	}

	public void setDefaulDoctor(DoctorInfo doctorInfo){

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Reads the user id from the "user" preferences. If the key is missing, an empty string is
		// sent.
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		params.put("userId",sp.getString("userId",""));
		params.put("myDoctorId",doctorInfo.getDoctorId());
		Log.i("doc",doctorInfo.getDoctorId()+"");

		client.post(ApiConstants.SET_DEFAUL_DOCTOR,params,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// A "10000" reply changes nothing locally, and other rows keep their boxes as they
				// are.
				if ("10000".equals(response.optString("code"))){

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Failure is the only outcome the user sees, as a "Network error" toast. The box
				// is not unchecked here.
				Toast.makeText(context,"网络错误",Toast.LENGTH_SHORT).show();
			}
		});
	}

}
