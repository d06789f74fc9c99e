/*
 * Shows two favourite lists, news and drugstores, in two ListViews switched by a radio group.
 * onCreate gives each list its own adapter, selects the news tab and sends one request per
 * favoriteType. Each reply fills only the list that matches the type captured when its request was
 * made, so the two can arrive in either order.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.adapter.DrugListAdapter;
import com.belnetro.shangpinhealth.user.adapter.MyCollectionAdapter;
import com.belnetro.shangpinhealth.user.bean.DrugStore;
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
 * 我的收藏：tabs 资讯 (favoriteType 1; a row opens InformationDetailsActivity) and 药店 (favoriteType 2).
 */
public class MyCollectionActivity extends BaseActivity {

	private ListView listView;
	private ListView drugStoreListView;
	/**
	 * Backing list of the news adapter, filled by the type "1" reply.
	 */
	private List<MyCollectionInfo> data = new ArrayList<MyCollectionInfo>();
	/**
	 * Backing list of the drugstore adapter, filled by the type "2" reply.
	 */
	private List<DrugStore> drugStores = new ArrayList<DrugStore>();
	private MyCollectionAdapter adapter;
	private DrugListAdapter drugListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		listView = (ListView) findViewById(R.id.my_collection_lv);
		drugStoreListView = (ListView) findViewById(R.id.my_collection_drug_store_lv);
		adapter = new MyCollectionAdapter(this, data);
		listView.setAdapter(adapter);
		drugListAdapter = new DrugListAdapter(this, drugStores);
		drugStoreListView.setAdapter(drugListAdapter);
		RadioGroup tabGroup = (RadioGroup) findViewById(R.id.my_collection_tab_rg);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than the news button shows the drugstore list.
				boolean news = checkedId == R.id.my_collection_news_rb;
				listView.setVisibility(news ? View.VISIBLE : View.GONE);
				drugStoreListView.setVisibility(news ? View.GONE : View.VISIBLE);
			}
		});
		// check fires the listener above and sets the first visibility, so it must come after
		// setOnCheckedChangeListener.
		tabGroup.check(R.id.my_collection_news_rb);
		// The two requests are independent, and neither waits for the other.
		getCollectList("1");
		getCollectList("2");
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText("我的收藏");
	}

	private void getCollectList(final String favoriteType) {
		HttpManager manager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		params.put("tokenId", sp.getString("tokenId", ""));
		params.put("baseId", sp.getString("baseId", ""));
		// favoriteType is both the request filter and, captured as final, the switch that decides
		// which list the reply fills.
		params.put("favoriteType", favoriteType);
		HttpResponseHandler handler = new HttpResponseHandler(this, true, manager) {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				if (JsonParseUtil.isValidate(json)) {
					try {
						// A reply without a "result" array throws and is only logged, so that list
						// stays empty.
						JSONArray array = new JSONObject(json).getJSONArray("result");
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.getJSONObject(i);
							// Rows are appended to whatever the list already holds; nothing clears
							// it first.
							if (favoriteType.equals("1")) {
								MyCollectionInfo info = new MyCollectionInfo();
								info.setTitle(item.optString("title"));
								info.setContent(item.optString("summary"));
								info.setDate(item.optString("createdAt"));
								info.setImg(item.optString("thumbnailUrl"));
								info.setNewId(item.optString("newsId"));
								data.add(info);
							} else {
								DrugStore drugStore = new DrugStore();
								drugStore.setName(item.optString("name"));
								drugStore.setAddress(item.optString("address"));
								drugStore.setLogoUrl(item.optString("logoUrl"));
								drugStores.add(drugStore);
							}
						}
						// Both adapters are notified whichever list changed; the other one just
						// redraws.
						adapter.notifyDataSetChanged();
						drugListAdapter.notifyDataSetChanged();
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
