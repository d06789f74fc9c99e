/*
 * Loads the list of people the signed-in user invited and shows it in a ListView. The "id" extra
 * chooses both the list type sent to the server and the title. onCreate binds the adapter to the
 * shared data list before the request is sent. The success callback appends to that list and
 * redraws, and a single request fetches the whole list.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.adapter.MyInviteDocAdapter;
import com.belnetro.shangpinhealth.user.bean.MyInviteInfoDoc;
import com.belnetro.shangpinhealth.user.bean.Pagenation;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 我邀请的人："id" extra 1 (SPDoctorMypageFunctionPopularizeActivity.INVITEUSER) lists invited users,
 * 2 (INVITEHEALTHCARE) invited doctors and nurses.
 */
public class MyInviteActivity extends BaseActivity {

	/**
	 * The list type from the "id" extra, defaulting to INVITEUSER. It stays 0 until onCreate reads
	 * it.
	 */
	private int id;
	private ListView listView;
	/**
	 * Owned by this activity and held by the adapter by reference, so rows appear only after
	 * addAll followed by notifyDataSetChanged.
	 */
	private List<MyInviteInfoDoc> data = new ArrayList<MyInviteInfoDoc>();
	private MyInviteDocAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_invite);
		id = getIntent().getIntExtra("id", SPDoctorMypageFunctionPopularizeActivity.INVITEUSER);
		listView = (ListView) findViewById(R.id.my_invite_lv);
		adapter = new MyInviteDocAdapter(this, data);
		listView.setAdapter(adapter);
		getInviteList();
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		// Any value other than INVITEHEALTHCARE, including the default and 0, gives the users
		// title.
		if (id == SPDoctorMypageFunctionPopularizeActivity.INVITEHEALTHCARE) {
			setTitleText("邀请的医护人员");
		} else {
			setTitleText("邀请的用户");
		}
	}

	private void getInviteList() {
		HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		params.put("tokenId", sp.getString("tokenId", ""));
		params.put("baseId", sp.getString("baseId", ""));
		params.put("type", id);
		// Page 1 with count Integer.MAX_VALUE asks for every entry in one page, so no paging
		// follows.
		params.put("page", 1);
		params.put("count", Integer.MAX_VALUE);
		HttpResponseHandler handler = new HttpResponseHandler(this, true, manager) {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				if (JsonParseUtil.isValidate(json)) {
					Pagenation pagenation = JsonParseUtil.getMyInviteInfoDocs(json);
					// A null object leaves the list as it was. Entries are appended, never
					// replaced.
					if (pagenation.getObject() != null) {
						data.addAll((List<MyInviteInfoDoc>) pagenation.getObject());
						adapter.notifyDataSetChanged();
					}
				} else {
					// A reply that fails isValidate shows the server's message as a long toast,
					// and the list stays empty.
					ToastUtil.showLongToast(MyInviteActivity.this, JsonParseUtil.getMessage(json));
				}
			}

			@Override
			public void onFailure(int statusCode, String code, String msg, String json) {
				super.onFailure(statusCode, code, msg, json);
			}
		};
		manager.post("http://203.0.113.10/shangpin/common/my/getMyInviteList.do", params, handler);
	}
}
