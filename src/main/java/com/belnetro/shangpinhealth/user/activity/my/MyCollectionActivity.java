package com.belnetro.shangpinhealth.user.activity.my;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.adapter.MyCollectionAdapter;
import com.belnetro.shangpinhealth.user.bean.MyCollectionInfo;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏：collected articles; a row opens InformationDetailsActivity.
 */
public class MyCollectionActivity extends BaseActivity {

	private ListView listView;
	private List<MyCollectionInfo> data = new ArrayList<MyCollectionInfo>();
	private MyCollectionAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		listView = (ListView) findViewById(R.id.my_collection_lv);
		adapter = new MyCollectionAdapter(this, data);
		listView.setAdapter(adapter);
		getCollectList();
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText("我的收藏");
	}

	private void getCollectList() {
		HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		params.put("tokenId", sp.getString("tokenId", ""));
		params.put("baseId", sp.getString("baseId", ""));
		params.put("favoriteType", "1");
		HttpResponseHandler handler = new HttpResponseHandler(this, true, manager) {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				if (JsonParseUtil.isValidate(json)) {
					try {
						JSONArray array = new JSONObject(json).getJSONArray("result");
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.getJSONObject(i);
							MyCollectionInfo info = new MyCollectionInfo();
							info.setTitle(item.optString("title"));
							info.setContent(item.optString("summary"));
							info.setDate(item.optString("createdAt"));
							info.setImg(item.optString("thumbnailUrl"));
							info.setNewId(item.optString("newsId"));
							data.add(info);
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.showLongToast(MyCollectionActivity.this, JsonParseUtil.getMessage(json));
				}
			}

			@Override
			public void onFailure(int statusCode, String code, String msg, String json) {
				super.onFailure(statusCode, code, msg, json);
			}
		};
		manager.post("http://203.0.113.10/shangpin/common/my/getMyCollectList.do", params, handler);
	}
}
