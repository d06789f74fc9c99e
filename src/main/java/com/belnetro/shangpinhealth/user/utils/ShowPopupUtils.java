/*
 * Builds and shows drop-down popup windows for picking a department, a province and city, a sort
 * option or a title option, and hands the picked name and id to one registered PopupGetName
 * callback. The department and region pickers share one two-list layout: clicking the parent list
 * swaps the child list's adapter, and clicking the child list reports the choice and dismisses the
 * window. Their data is a JSON array cached in the "user" SharedPreferences and fetched through
 * HttpManager when needed, then parsed into bean lists that the adapters display. Selected
 * positions live in index fields, so a reopened popup highlights the last choice. The callback is
 * cleared after each report, so setCallBack must be called before every popup whose result is
 * wanted.
 */
package com.belnetro.shangpinhealth.user.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.adapter.CityAdapter;
import com.belnetro.shangpinhealth.user.adapter.DepartmentChildListAdapter;
import com.belnetro.shangpinhealth.user.adapter.DepartmentListAdapter;
import com.belnetro.shangpinhealth.user.adapter.PopupAdapter;
import com.belnetro.shangpinhealth.user.adapter.ProvinceAdapter;
import com.belnetro.shangpinhealth.user.bean.DepartmentListBean;
import com.belnetro.shangpinhealth.user.bean.ProvinceListBean;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowPopupUtils {
	/**
	 * Created lazily by the init methods. The department, region and title windows are reused
	 * across calls, while the sort window is rebuilt on every call; finish sets all four to null
	 * so the next call builds fresh ones.
	 */
	private PopupWindow mProvincePopupWindow, mDepartmentPopupWindow,
			mSortPopupWindow, mServerPopupWindow;
	/**
	 * Holds the cached DepartmentData and ProvinceData JSON strings; editor is taken fresh from it
	 * before each write.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * At most one listener; removeCallBack clears it right after the first selection it receives.
	 */
	private PopupGetName getName;
	private DepartmentListAdapter departmentListAdapter;
	private DepartmentChildListAdapter departmentChildListAdapter;
	/**
	 * Filled by the parse methods and cleared at the start of each init call, so repeated calls
	 * don't append duplicate rows.
	 */
	private ArrayList<DepartmentListBean> departmentListBeans;
	private ArrayList<ProvinceListBean> provinceListBeans;
	private ProvinceAdapter pAdapter;
	private CityAdapter cityAdapter;
	private Context mContext;
	/**
	 * Last chosen position in each picker. They outlive a single popup, so reopening restores the
	 * highlight and scroll position, and they are not reset when new data arrives.
	 */
	int departmentIndex = 0;
	int provinceIndex = 0;
	int sortIndex = 0;
	int titleIndex = 0;
	/**
	 * Name of the most recent department or city pick, written by the child-list click listeners.
	 */
	private String selectName;

	/**
	 * Receives a pick: the display name first, then the id through whichever getSelectId overload
	 * matches the id's type.
	 */
	public interface PopupGetName {
		void getSelect(String name);
		void getSelectId(int id);
		void getSelectId(String id);
	}

	public ShowPopupUtils(Context mContext) {
		super();
		this.mContext = mContext;
		sp = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	/**
	 * A null argument is ignored, so this can't clear the callback; removeCallBack does that.
	 */
	public void setCallBack(PopupGetName getName) {
		if (getName != null) {
			this.getName = getName;
		}
	}

	public void removeCallBack() {
		this.getName = null;
	}

	/**
	 * 科室选择
	 */
	public void initDepartment(final View view, int height) {
		// Stays true unless a non-empty cached array was parsed, in which case the network request
		// is skipped altogether.
		boolean flag = true;
		// The views are inflated only until the window exists. Later calls reuse the window's
		// content view.
		View departmentPopupView = mDepartmentPopupWindow != null
				? mDepartmentPopupWindow.getContentView()
				: LayoutInflater.from(mContext).inflate(
				R.layout.popupwindow_listview, null);
		final ListView paterList = (ListView) departmentPopupView
				.findViewById(R.id.parent_lv);
		final ListView childList = (ListView) departmentPopupView
				.findViewById(R.id.child_lv);
		// Window setup runs once. The height argument only takes effect here: 0 means fill the
		// parent, and any other value is a pixel height for the root layout, e.g. 600 gives a
		// 600-pixel list area inside a window that itself matches the parent. Later calls ignore
		// height.
		if (mDepartmentPopupWindow == null) {
			mDepartmentPopupWindow = new PopupWindow(mContext);
			//更改PopupWindow的高度
			LinearLayout rootLayout = (LinearLayout) departmentPopupView.findViewById(R.id.rootLayout);
			ViewGroup.LayoutParams linearParams = rootLayout.getLayoutParams(); //取控件当前的布局参数
			if(height == 0){
				linearParams.height =LinearLayout.LayoutParams.MATCH_PARENT;
			}else{
				linearParams.height =height;
			}
			rootLayout.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
			
			mDepartmentPopupWindow.setContentView(departmentPopupView);
			mDepartmentPopupWindow.setFocusable(true);
			// 点击popupwindow外让其消失
			mDepartmentPopupWindow.setOutsideTouchable(true);
			// The background is set together with outside-touchable so that a touch outside the
			// lists dismisses the window.
			mDepartmentPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mDepartmentPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			mDepartmentPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		}

		if (departmentListBeans == null) {
			departmentListBeans = new ArrayList<DepartmentListBean>();
		} else {
			departmentListBeans.clear();
		}
		
		// Cache first: a parse failure leaves jsonArray null, and a null or empty array falls
		// through to the network request below.
		String data = sp.getString("DepartmentData","");
		if (!TextUtils.isEmpty(data)) {
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(jsonArray != null&&jsonArray.length()>0){
				flag = false;
				ParseDepartmentData(view,jsonArray, paterList ,childList);
			}
		}
		if (flag) {
			final HttpManager manager = HttpManagerFactory.getInstance()
					.getHttpManager();
			RequestParams params = new RequestParams();
			HttpResponseHandler handler = new HttpResponseHandler(mContext,flag,manager){

				@Override
				public void onSuccess(String json) {
					try {
						JSONObject jsonObject  = new JSONObject(json);
						// Only a response whose code field equals the expected string is used. A
						// missing code or result key throws, and the exception is only logged, so
						// nothing is shown.
						if(jsonObject.getString("code").equals("10000")){
							JSONArray jsonArray = jsonObject.getJSONArray("result");
							if(jsonArray != null&&jsonArray.length()>0){
								// The list was cleared earlier in initDepartment and the cache
								// path was not taken, so this fills an empty list. The array is
								// then cached so later calls skip the request.
								ParseDepartmentData(view,jsonArray, paterList ,childList);
								editor = sp.edit();
								editor.putString("DepartmentData", jsonArray.toString());
								editor.commit();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					super.onSuccess(json);
				}

				@Override
				public void onFailure(int statusCode, String code, String msg,
						String json) {
					super.onFailure(statusCode, code, msg, json);
				}
				
			};
			manager.post("http://203.0.113.10/shangpin/api/common/getDepartmentList.do", params, handler);

		}
	}
	/**
	 * Turns each array element into a DepartmentListBean, wires both lists and shows the window.
	 * Both callers pass only non-empty arrays, so get(0) below finds a bean. Both adapters are
	 * built only on the first parse and then reused; the child adapter starts with the first
	 * department's children.
	 */
	private void ParseDepartmentData(View view,JSONArray jsonArray,ListView paterList ,ListView childList){
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			DepartmentListBean provinceListBean = new DepartmentListBean(jsonObject);
			departmentListBeans.add(provinceListBean);
		}
		if (departmentListAdapter == null) {
			departmentListAdapter = new DepartmentListAdapter(mContext,departmentListBeans);
		}
		if(departmentChildListAdapter == null){
			departmentChildListAdapter = new DepartmentChildListAdapter(mContext,departmentListBeans.get(0).getChildDepartmentList());
		}
		// Restores the last chosen department, e.g. departmentIndex 3 highlights and scrolls to
		// the fourth row.
		departmentListAdapter.setPressPostion(departmentIndex);
		paterList.setAdapter(departmentListAdapter);
		childList.setAdapter(departmentChildListAdapter);
		paterList.setSelection(departmentIndex);
		
		// Listeners are set again on every parse, replacing the ones set by the previous call.
		paterList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A fresh child adapter is built for the clicked department and stored in the
				// field, so the child-list listener reads names and ids from the current
				// department. The child highlight then resets to the first row.
				departmentChildListAdapter = new DepartmentChildListAdapter(mContext,departmentListBeans.get(position).getChildDepartmentList());
				departmentIndex = position;
				departmentListAdapter.setPressPostion(departmentIndex);
				departmentListAdapter.notifyDataSetChanged();
				childList.setAdapter(departmentChildListAdapter);
				departmentChildListAdapter.notifyDataSetChanged();
				departmentChildListAdapter.setPressPostion(0);
				childList.setSelection(0);

			}
		});

		childList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				departmentChildListAdapter.setPressPostion(position);
				departmentChildListAdapter.notifyDataSetChanged();
				selectName = departmentChildListAdapter
						.getItem(position).getDepartmentName();
				// The callback fires at most once per registration. The window is dismissed
				// whether or not a callback was set.
				if (getName != null) {
					getName.getSelect(selectName);
					getName.getSelectId(departmentChildListAdapter.getItem(position).getDepartmentId());
					removeCallBack();
				}
				mDepartmentPopupWindow.dismiss();
			}
		});

		// A result arriving while the popup is open only refreshes the lists; otherwise the popup
		// is shown below the anchor view.
		if (mDepartmentPopupWindow.isShowing()) {
			departmentListAdapter.notifyDataSetChanged();
			departmentChildListAdapter.notifyDataSetChanged();
		} else {
			mDepartmentPopupWindow.showAsDropDown(view);
		}
	}

	/**
	 * 地区选择
	 */
	public void initProvinceList(final View view, int height) {
		// Stays true unless cached region data was parsed and shown; unlike the department picker,
		// it does not decide whether the request is sent.
		boolean flag = true;
		if (provinceListBeans == null) {
			provinceListBeans = new ArrayList<ProvinceListBean>();
		} else {
			provinceListBeans.clear();
		}
		View classPopupView = mProvincePopupWindow != null
				? mProvincePopupWindow.getContentView()
				: LayoutInflater.from(mContext).inflate(
				R.layout.popupwindow_listview, null);
		final ListView paterList = (ListView) classPopupView
				.findViewById(R.id.parent_lv);
		final ListView childList = (ListView) classPopupView
				.findViewById(R.id.child_lv);

		if (mProvincePopupWindow == null) {
			mProvincePopupWindow = new PopupWindow(mContext);
			//更改PopupWindow的高度
			LinearLayout rootLayout = (LinearLayout) classPopupView.findViewById(R.id.rootLayout);
			ViewGroup.LayoutParams linearParams = rootLayout.getLayoutParams(); //取控件当前的布局参数
			if(height == 0){
				linearParams.height =LinearLayout.LayoutParams.MATCH_PARENT;
			}else{
				linearParams.height =height;
			}
			rootLayout.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
			mProvincePopupWindow.setContentView(classPopupView);
			mProvincePopupWindow.setFocusable(true);
			// 点击popupwindow外让其消失
			mProvincePopupWindow.setOutsideTouchable(true);
			mProvincePopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mProvincePopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			mProvincePopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		}

		// Cached regions are shown at once; a parse failure or an empty array leaves the popup
		// unshown until the network answers.
		String data = sp.getString("ProvinceData","");

		if (!TextUtils.isEmpty(data)) {
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(jsonArray != null&&jsonArray.length()>0){
				flag = false;
				ParseProvinceData(view,jsonArray, paterList ,childList);
			}
		}
		// Captured for the handler because flag itself is not final: true when cached data is
		// already on screen.
		final boolean shownFromCache = !flag;
		
		// The request is sent on every call, even after a cache hit, so the stored list is
		// refreshed for later calls.
		final HttpManager manager = HttpManagerFactory.getInstance()
				.getHttpManager();
		RequestParams params = new RequestParams();
		HttpResponseHandler handler = new HttpResponseHandler(mContext,flag,manager){

			@Override
			public void onSuccess(String json) {
				try {
					JSONObject jsonObject  = new JSONObject(json);
					if(jsonObject.getString("code").equals("10000")){
						JSONArray jsonArray = jsonObject.optJSONArray("result");
						if(jsonArray != null&&jsonArray.length()>0){
							// Data already shown from the cache is only refreshed while its popup is open.
							if (!shownFromCache || (mProvincePopupWindow != null && mProvincePopupWindow.isShowing())) {
								// Skipping the parse matters once the user has closed a
								// cache-filled popup, because ParseProvinceData would otherwise
								// reopen it with showAsDropDown. Clearing first makes the new
								// provinces replace the cached ones rather than append to them.
								provinceListBeans.clear();
								ParseProvinceData(view,jsonArray, paterList ,childList);
							}
							// The cache is rewritten on every accepted response, whether or not
							// the display was refreshed.
							editor = sp.edit();
							editor.putString("ProvinceData", jsonArray.toString());
							editor.commit();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(json);
			}

			@Override
			public void onFailure(int statusCode, String code, String msg,
					String json) {
				super.onFailure(statusCode, code, msg, json);
			}
			
		};
		manager.post("http://203.0.113.10/shangpin/common/getProvinceCityList.do",params, handler);

		
	}
	/**
	 * Same wiring as ParseDepartmentData, with provinces in the parent list and their cities in
	 * the child list. pAdapter and cityAdapter are built once and reused, and the first city
	 * adapter comes from the first province.
	 */
	private void ParseProvinceData(View view,JSONArray jsonArray,ListView paterList ,ListView childList){
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			ProvinceListBean provinceListBean = new ProvinceListBean(jsonObject);
			provinceListBeans.add(provinceListBean);
		}
		if (pAdapter == null) {
			pAdapter = new ProvinceAdapter(mContext,provinceListBeans);
		}
		if(cityAdapter == null){
			cityAdapter = new CityAdapter(mContext,provinceListBeans.get(0).getCityList());
		}
		
		pAdapter.setPressPostion(provinceIndex);
		paterList.setAdapter(pAdapter);
		childList.setAdapter(cityAdapter);
		paterList.setSelection(provinceIndex);
		paterList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Swaps in the clicked province's cities and resets the city highlight to the
				// first row; later city clicks read from this adapter.
				cityAdapter = new CityAdapter(mContext,provinceListBeans.get(position).getCityList());
				provinceIndex = position;
				pAdapter.setPressPostion(provinceIndex);
				pAdapter.notifyDataSetChanged();
				childList.setAdapter(cityAdapter);
				cityAdapter.notifyDataSetChanged();
				cityAdapter.setPressPostion(0);
				childList.setSelection(0);

			}
		});

		childList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				cityAdapter.setPressPostion(position);
				cityAdapter.notifyDataSetChanged();
				selectName = cityAdapter.getItem(position)
						.getName();
				if (getName != null) {
					getName.getSelect(selectName);
					getName.getSelectId(cityAdapter.getItem(position).getAreaId());
					removeCallBack();
				}
				mProvincePopupWindow.dismiss();
			}
		});

		if (mProvincePopupWindow.isShowing()) {
			pAdapter.notifyDataSetChanged();
			cityAdapter.notifyDataSetChanged();
		} else {
			mProvincePopupWindow.showAsDropDown(view);
		}
	}

	/**
	 * 标签popup
	 */
	public void initSortPopup(String[] titles, final int[] ids, View view,int height) {
		// Builds a new view, adapter and window on every call. ids must have an entry for every
		// title position, since a click at position p reports ids[p]: with titles {"A","B"} and
		// ids {5,9}, clicking B reports "B" and then 9.
		View jobPopupView = LayoutInflater.from(mContext).inflate(
				R.layout.popupwindow_simple2, null);
		final ListView jobList = (ListView) jobPopupView
				.findViewById(R.id.job_lv);
		final PopupAdapter adapter = new PopupAdapter(mContext,
				R.layout.popup_simple_item, titles,
				R.drawable.popupwindow_normal, R.drawable.popupwindow_press);
		jobList.setAdapter(adapter);
		// sortIndex survives between calls, so the option picked last time is highlighted.
		adapter.setPressPostion(sortIndex);
		jobList.setSelection(sortIndex);
		jobList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				sortIndex = position;
				adapter.setPressPostion(sortIndex);
				adapter.notifyDataSetChanged();
				if (getName != null) {
					getName.getSelect(adapter.getItem(position));
					getName.getSelectId(ids[position]);
					removeCallBack();
				}
				mSortPopupWindow.dismiss();
			}
		});
		mSortPopupWindow = new PopupWindow(mContext);
		mSortPopupWindow.setContentView(jobPopupView);
		mSortPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mSortPopupWindow.setFocusable(true);
		// 点击popupwindow外让其消失
		mSortPopupWindow.setOutsideTouchable(true);
		mSortPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mSortPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mSortPopupWindow.showAsDropDown(view);
	}

	/**
	 * 标题Popup
	 */
	public void initTitlePopup(String[] titles, final int[] ids, View view,int height) {

		// Reuses the window's content view once the window exists, but a new adapter with the
		// given titles is attached on every call, so the list shows the latest titles.
		View jobPopupView = mServerPopupWindow != null
				? mServerPopupWindow.getContentView()
				: LayoutInflater.from(mContext).inflate(
				R.layout.popupwindow_simple3, null);
		final ListView jobList = (ListView) jobPopupView
				.findViewById(R.id.job_lv);
		final PopupAdapter adapter = new PopupAdapter(mContext,
				R.layout.popup_simple_item, titles,
				R.drawable.popupwindow_normal, R.drawable.popupwindow_press);
		jobList.setAdapter(adapter);
		adapter.setPressPostion(titleIndex);
		jobList.setSelection(titleIndex);
		// ids must cover every title position, as in the sort popup.
		jobList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				titleIndex = position;
				adapter.setPressPostion(titleIndex);
				adapter.notifyDataSetChanged();
				if (getName != null) {
					getName.getSelect(adapter.getItem(position));
					getName.getSelectId(ids[position]);
					removeCallBack();
				}
				mServerPopupWindow.dismiss();
			}
		});
		if (mServerPopupWindow == null) {
			mServerPopupWindow = new PopupWindow(mContext);
			mServerPopupWindow.setContentView(jobPopupView);
			mServerPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mServerPopupWindow.setFocusable(true);
			// 点击popupwindow外让其消失
			mServerPopupWindow.setOutsideTouchable(true);
			mServerPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mServerPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		}

		// If the window is already open, the adapter just attached is refreshed in place instead
		// of being shown a second time.
		if (mServerPopupWindow.isShowing()) {
			adapter.notifyDataSetChanged();
		} else {
			mServerPopupWindow.showAsDropDown(view);
		}
	}

	/**
	 * Drops the four window references so the next init call rebuilds each window and inflates its
	 * layout again.
	 */
	public void finish() {
		if (mProvincePopupWindow != null) {
			mProvincePopupWindow = null;
		}
		if (mDepartmentPopupWindow != null) {
			mDepartmentPopupWindow = null;
		}
		if (mSortPopupWindow != null) {
			mSortPopupWindow = null;
		}
		if (mServerPopupWindow != null) {
			mServerPopupWindow = null;
		}
	}

}
