/*
 * Shows the signed-in user's list of doctors. When the view is created, the fragment posts the
 * stored tokenId and userId to the server. The response callback turns each entry of the JSON
 * "result" array into a DoctorInfo, refills the shared data list and binds it to the XListView
 * through a new MyDoctorListAdapter. A failure shows a short toast instead. The view field must be
 * set before the request goes out, because the callback finds the list view through it.
 */
package com.belnetro.shangpinhealth.user.fragment.mypage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.adapter.MyDoctorListAdapter;
import com.belnetro.shangpinhealth.user.bean.DoctorInfo;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.widgets.view.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDoctorListFragment extends Fragment{
	/**
	 * Reused across responses, so it is cleared at the start of each successful parse to keep
	 * entries from an earlier load from piling up.
	 */
	private List<DoctorInfo> data = new ArrayList<DoctorInfo>();
	private MyDoctorListAdapter adapter;
	private XListView xListView;
	private int update=1;
	private View view;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_my_sever_list, container, false);
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.no_data);

		// The request is sent once per view creation; onActivityCreated adds nothing, so there is
		// no other path that reloads the list.
		getDoctorListData();
		return view;
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	private void getDoctorListData() {
		HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams map = new RequestParams();
		// Both values come from the "user" preferences file, and an absent value is sent as an
		// empty string rather than left out.
		map.put("tokenId", getActivity().getSharedPreferences("user", getActivity().MODE_PRIVATE).getString("tokenId",""));
		map.put("userId", getActivity().getSharedPreferences("user", getActivity().MODE_PRIVATE).getString("userId",""));
		HttpResponseHandler responseHandler = new HttpResponseHandler(getActivity(), true, httpManager) {
			@Override
			public void onSuccess(String json) {
				Log.i("two===", json);
				try {
					JSONObject object = new JSONObject(json);
					data.clear();
					// A missing key or a missing "result" array throws JSONException and ends the
					// loop. Entries parsed so far stay in data, but no adapter is set in that run.
					for (int i = 0; i < object.getJSONArray("result").length(); i++) {
						String name = object.getJSONArray("result").getJSONObject(i).getString("actualName");
						String zhicheng = object.getJSONArray("result").getJSONObject(i).getString("departmentName");
						String address = object.getJSONArray("result").getJSONObject(i).getString("hospitalName");
						String wenZhengType = object.getJSONArray("result").getJSONObject(i).getString("item");
						String headePic = object.getJSONArray("result").getJSONObject(i).getString("photo");
						// Read but not stored; a missing order number still aborts parsing
						object.getJSONArray("result").getJSONObject(i).getString("serviceOrderNo");
						String postTitleName = object.getJSONArray("result").getJSONObject(i).getString("postTitleName");

						DoctorInfo info = new DoctorInfo();
					info.setHeadpic(headePic);
					info.setName(name);
					info.setDepartmentName(zhicheng);
						info.setPostTitleName(postTitleName);
					info.setHospital(address);
					// Every doctor gets a fixed rating of 3, since none of the fields read here
					// holds a rating.
					info.setEvaluateStar(3);
					info.setConsultation_type(wenZhengType);
					data.add(info);
					}
					Log.i("data==",data.size()+"");
					// The response can arrive after the fragment has been detached, when
					// getActivity() returns null. The adapter needs that Context, so binding is
					// skipped then.
					if (getActivity() != null) {
						xListView = (XListView) view.findViewById(R.id.xlv);
						adapter = new MyDoctorListAdapter(data,getActivity());
						xListView.setAdapter(adapter);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}



				// The base handler runs after parsing whether or not the JSON parsed.
				super.onSuccess(json);
			}

			@Override
			public void onFailure(int statusCode, String code, String msg,
								  String json) {
				Toast.makeText(getActivity(), "网络错误！", Toast.LENGTH_SHORT).show();
				super.onFailure(statusCode, code, msg, json);
			}

		};
		httpManager.post(
				"http://203.0.113.10/shangpin/user/myserve/getMyPrivateDoctorList.do",
				map, responseHandler);
	}
}
