/*
 * Hosts one tabbed screen whose tabs, title and data source are picked by the int "type" extra
 * from the launching Intent. onCreate fills tabTitleList for that type, and then initView,
 * loadData and setListener run in that order, because the indicator width, radio buttons and pager
 * adapter all depend on that list. The RadioGroup and the ViewPager drive each other: selecting a
 * page clicks the matching radio button, and checking a radio button moves the pager and the
 * indicator. Volley responses replace the pager adapter for the red-packet and coupon types. For
 * health data they fill lists shared with per-tab adapters, and a Handler message refreshes the
 * right adapter.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.help.StartHelpActivity;
import com.belnetro.shangpinhealth.user.adapter.DonationRaiseAdapter;
import com.belnetro.shangpinhealth.user.adapter.MyCouponAdater;
import com.belnetro.shangpinhealth.user.adapter.MyHealthDataAdapter;
import com.belnetro.shangpinhealth.user.adapter.MyRedPacketAdapter;
import com.belnetro.shangpinhealth.user.adapter.TabPagerAdapter;
import com.belnetro.shangpinhealth.user.bean.Coupon;
import com.belnetro.shangpinhealth.user.bean.HealthCheckFirstInfo;
import com.belnetro.shangpinhealth.user.bean.HealthCheckSecondInfo;
import com.belnetro.shangpinhealth.user.bean.Pagenation;
import com.belnetro.shangpinhealth.user.bean.Point;
import com.belnetro.shangpinhealth.user.bean.RedPacket;
import com.belnetro.shangpinhealth.user.fragment.mypage.MyHealthDataFragment;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.widgets.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabFragmentActivity extends BaseActivity implements
		View.OnClickListener {
	private static String TAG = "TabFragmentActivity";
	/**
	 * Values expected in the Intent's "type" extra; each one picks the tab titles in onCreate, the
	 * title in canSetTitle and the loader in loadData.
	 */
	public static final int TYPE_MY_RED_PACKET = 1;// 医疗金
	public static final int TYPE_MY_COUPON = 2;// 优惠券
	public static final int TYPE_MY_COLLECTION = 3;// 我的收藏
	public static final int TYPE_MY_HELP = 4;// 我的救助
	public static final int TYPE_MY_SERVE = 5;// 我的服务
	public static final int TYPE_MY_HEALTH_DATA = 6;//健康数据
	public static final int TYPE_MY_POINT_DATA = 7;//积分
	/**
	 * Static so other classes can reach, through the getter and setter, the health-data tab
	 * fragment now on screen; onPageSelected sets it to null on the first tab.
	 */
	private static MyHealthDataFragment currentFragment;
	public static MyHealthDataFragment getCurrentFragment() {return currentFragment;}
	public static void setCurrentFragment(MyHealthDataFragment frag) {TabFragmentActivity.currentFragment = frag;}
	private Context mContext;
	private SyncHorizontalScrollView mHsv;
	private RadioGroup rgNavContent;
	private ImageView ivNavIndicator, ivNavLeft, ivNavRight;
	private ViewPager mViewPager;
	private FragmentPagerAdapter adapter;
	private RelativeLayout title_right_layout;
	private RelativeLayout rlNav;
	private ImageView title_right_image;
	private int indicatorWidth;
	private RequestQueue mQueue;
	private int type;
	private Pagenation pagenation;
	private String tokenId;
	private String userId;
	private String loginId;
	private String baseId;
	private String getUserIllnessCaseURL = ApiConstants.getUserIllnessCaseURL;
	private String getUserCheckURL = ApiConstants .getUserCheckURL;
	private String getHealthCheckURL = ApiConstants .getHealthCheckURL;
	private ArrayList<String> tabTitleList = new ArrayList<String>();
	private SharedPreferences preferences;
	private int currentIndicatorLeft = 0;
	private List<Point> pointsData = new ArrayList<>();
	private List<HealthCheckFirstInfo> dataListFirst = new ArrayList<>();
	private List<HealthCheckFirstInfo> dataListSencond = new ArrayList<>();
	private List<HealthCheckFirstInfo> dataListThird = new ArrayList<>();
	/**
	 * Number (1 to 3) of the health-data tab whose request was last started; the handler reads it
	 * when the message is handled, not when it was sent, to choose which list and adapter to
	 * refresh.
	 */
	private int count;
	private MyHealthDataAdapter myHealthDataAdapter1;
	private MyHealthDataAdapter myHealthDataAdapter2;
	private MyHealthDataAdapter myHealthDataAdapter3;
	/**
	 * Runs on the thread that created the activity, so adapter refreshes triggered from
	 * getMyHealthCheckInfo happen there; the message's what value (100) is ignored.
	 */
	private Handler handler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Case 1 maps to dataListFirst and adapter 1 (pager position 1), and so on; any other
			// count does nothing.
			switch (count){
				case 1:
					if (dataListFirst.size()==0){
						Toast.makeText(TabFragmentActivity.this, "暂无相关数据", Toast.LENGTH_SHORT).show();
					}else {
						myHealthDataAdapter1.notifyDataSetChanged();

					}
					Log.i("更新fragment：：","1111111111");
					break;
				case 2:
					if (dataListSencond.size()==0){
						Toast.makeText(TabFragmentActivity.this, "暂无相关数据", Toast.LENGTH_SHORT).show();
					}else {
						myHealthDataAdapter2.notifyDataSetChanged();
					}
					Log.i("更新fragment：：","2222222222");
					break;
				case 3:
					if (dataListThird.size()==0){
						Toast.makeText(TabFragmentActivity.this, "暂无相关数据", Toast.LENGTH_SHORT).show();
					}else {
						myHealthDataAdapter3.notifyDataSetChanged();
					}
					Log.i("更新fragment：：","33333333333");
					break;
			}
			return true;
		}
	});
	/**
	 * list2 keeps growing across red-packet responses and backs every red-packet tab, while
	 * redPackets holds only the latest response's items.
	 */
	private List<RedPacket>list2=new ArrayList<>(),redPackets=new ArrayList<>();
	private List<Coupon> list3;
	/**
	 * Set to 1 when the red-packet response reports no next page, otherwise incremented; the
	 * request itself always sends page "1".
	 */
	private int page=1;
	private int pagesiz=Integer.MAX_VALUE;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_fragment);
		// These values are overwritten a few lines later by reads of the same "user" file that use
		// empty-string defaults.
		SharedPreferences sharedPreferences=getSharedPreferences("user",MODE_PRIVATE);
		tokenId=sharedPreferences.getString("tokenId","0000");
		baseId=sharedPreferences.getString("baseId","0000");
		userId=sharedPreferences.getString("userId","0000");
		mContext = this;
		// Defaults to 0 when the extra is missing, which matches none of the cases below and
		// leaves tabTitleList empty.
		type = getIntent().getIntExtra("type", 0);
		preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		tokenId = preferences.getString("tokenId", "");
		userId = preferences.getString("userId", "");
		loginId = preferences.getString("loginId", "");
		baseId=preferences.getString("baseId","");
		mQueue = Volley.newRequestQueue(this);
		rlNav = (RelativeLayout) findViewById(R.id.rl_nav);
		mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
		rgNavContent = (RadioGroup) findViewById(R.id.rg_nav_content);
		ivNavIndicator = (ImageView) findViewById(R.id.iv_nav_indicator);
		ivNavLeft = (ImageView) findViewById(R.id.iv_nav_left);
		ivNavRight = (ImageView) findViewById(R.id.iv_nav_right);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		title_right_layout = (RelativeLayout) findViewById(R.id.title_right_layout);
		title_right_layout.setOnClickListener(this);
		title_right_image = (ImageView) findViewById(R.id.title_right_image);
		title_right_image.setOnClickListener(this);
		// The tab count chosen here sets the indicator width and the number of radio buttons; for
		// example, health data gets 4 tabs and collection gets 2.
		switch (type) {
		case TYPE_MY_RED_PACKET:
			tabTitleList.add("未使用（1）");
			tabTitleList.add("已使用（1）");
			tabTitleList.add("已过期（1）");
			break;
		case TYPE_MY_COUPON:
			tabTitleList.add("未使用（1）");
			tabTitleList.add("已使用（1）");
			tabTitleList.add("已过期（1）");
			break;
		case TYPE_MY_COLLECTION:
			tabTitleList.add("资讯");
			tabTitleList.add("药店");
			break;
		case TYPE_MY_HELP:
			tabTitleList.add("我参与的救助");
			tabTitleList.add("我发起的救助");
			break;
		case TYPE_MY_SERVE:
			tabTitleList.add("我的服务");
			tabTitleList.add("私人医生");
			tabTitleList.add("服务历史");
			break;
			case TYPE_MY_HEALTH_DATA:
				tabTitleList.add("基本信息");
				tabTitleList.add("体检数据");
				tabTitleList.add("检测数据");
				tabTitleList.add("病例数据");
				break;
		case TYPE_MY_POINT_DATA:
			tabTitleList.add("积分记录");
			tabTitleList.add("积分规则");
			break;
		}
		// initView needs tabTitleList already filled, loadData must set the pager adapter before
		// setListener adds the page listener, and setListener runs last.
		initView();
		loadData();
		setListener();
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		// Only the red-packet and coupon screens show right-hand text, which opens HelpUseActivity
		// through onClick.
		switch (type) {
		case TYPE_MY_RED_PACKET:
			setTitleText("医疗金");
			setRightText("使用规则");
			break;
		case TYPE_MY_COUPON:
			setTitleText("优惠券");
			setRightText("使用规则");

			break;
		case TYPE_MY_COLLECTION:
			setTitleText("我的收藏");
			break;
		case TYPE_MY_HELP:
			setTitleText("我的救助");
			break;
		case TYPE_MY_SERVE:
			setTitleText("我的服务");
			break;
			case TYPE_MY_HEALTH_DATA:
				setTitleText("健康档案");
				break;
			case TYPE_MY_POINT_DATA:
				setTitleText("积分");
				break;
		}
		setTitleBackground(getResources().getColor(R.color.title_bg_color));
	}

	/***
	 * 初始化RadioButton，和常规的RadioButton无异
	 */
	public void initNavigationHSV() {
		// Cleared first so that calling this again rebuilds the tabs rather than appending a
		// second set.
		rgNavContent.removeAllViews();
		for (int i = 0; i < tabTitleList.size(); i++) {
			RadioButton rb = (RadioButton) LayoutInflater.from(this).inflate(
					R.layout.nav_radiogroup_item_doctor, null);
			// The first tab starts blue because it is the one clicked at the end; onCheckedChanged
			// recolours the tabs later.
			if (i == 0) {
				rb.setTextColor(getResources().getColor(R.color.blue));
			}
			// The id equals the tab index, so checkedId in onCheckedChanged can be used both with
			// getChildAt and as the pager position.
			rb.setId(i);
			rb.setText(tabTitleList.get(i));
			rb.setTextSize(14);
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,
					ViewGroup.LayoutParams.MATCH_PARENT));
			rgNavContent.addView(rb);
		}
		// Clicking the first button checks it and fires onCheckedChanged; setListener has not run
		// yet, so at this point no indicator animation or page change happens.
		if (rgNavContent != null && rgNavContent.getChildCount() > 0)
			((RadioButton) rgNavContent.getChildAt(0)).performClick();
	}

	public void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Divides the screen evenly, e.g. 1080 px with 4 health-data tabs gives 270 px per tab and
		// indicator; type must be one of the listed constants, because an empty tabTitleList makes
		// this a division by zero.
		indicatorWidth = dm.widthPixels / tabTitleList.size();
		ViewGroup.LayoutParams cursor_Params = ivNavIndicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;
		ivNavIndicator.setLayoutParams(cursor_Params);
		// Gives the scroll view the nav layout and the left and right arrow images it works with.
		mHsv.setSomeParam(rlNav, ivNavLeft, ivNavRight, this);// 设置横向滚动控件的一些参数

		initNavigationHSV();

	}

	public void loadData() {
		// Only the help and health-data types build an adapter here; red packet and coupon build
		// theirs when their responses arrive, and the other types get whatever the adapter field
		// holds.
		switch (type) {
		case TYPE_MY_RED_PACKET:// 医疗金
			getRedPacageFromJson("http://203.0.113.10/shangpin/common/my/redpacket/getRedPacketList.do");
			break;
		case TYPE_MY_COUPON:// 优惠券
			getMyCouponFromJson("http://203.0.113.10/shangpin/common/my/coupon/getCouponList.do");
			break;
		case TYPE_MY_HELP:// 我的救助
			adapter = new TabPagerAdapter(getSupportFragmentManager(),
					4, new DonationRaiseAdapter(this),
					new DonationRaiseAdapter(this));
			break;
			case TYPE_MY_HEALTH_DATA:
				// The three adapters share their lists with this activity, so getMyHealthCheckInfo
				// fills those lists in place and the handler only needs notifyDataSetChanged.
				myHealthDataAdapter1 = new MyHealthDataAdapter(dataListFirst, this);
				myHealthDataAdapter2 = new MyHealthDataAdapter(dataListSencond, this);
				myHealthDataAdapter3 = new MyHealthDataAdapter(dataListThird, this);
				adapter = new TabPagerAdapter(getSupportFragmentManager(),
						6, myHealthDataAdapter1,myHealthDataAdapter2,myHealthDataAdapter3);
				break;
		}
		// For the red-packet and coupon types the adapter field is still unset at this point, and
		// their response listeners later call setAdapter with a new one.
		mViewPager.setAdapter(adapter);
	}

	public void setListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int position) {
				// Keeps the radio row in step with swipes; the click then runs onCheckedChanged,
				// which moves the indicator and recolours the tabs.
				if (rgNavContent != null && rgNavContent.getChildCount() > position) {
					((RadioButton) rgNavContent.getChildAt(position)).performClick();
				}
				// Only the health-data screen loads data on a page change; other types just sync
				// the tabs.
				if (type != TYPE_MY_HEALTH_DATA) {
					return;
				}
				// Positions 1, 2 and 3 send attachment types "4", "5" and "6" and set count to
				// match; all three lists are cleared first, so only the selected tab's list is
				// refilled.
				if(position==0){
					currentFragment=null;
				}else if (position==1){
					count=1;
					dataListFirst.clear();
					dataListSencond.clear();
					dataListThird.clear();
					getMyHealthCheckInfo("4",dataListFirst);
					if (adapter.getItem(position) instanceof MyHealthDataFragment){
						currentFragment = (MyHealthDataFragment) adapter.getItem(position);
					}
				}else if (position==2){
					count=2;
					dataListFirst.clear();
					dataListSencond.clear();
					dataListThird.clear();
					getMyHealthCheckInfo("5",dataListSencond);
					if (adapter.getItem(position) instanceof MyHealthDataFragment){
						currentFragment = (MyHealthDataFragment) adapter.getItem(position);
					}
				}else if (position==3){
					count=3;
					dataListFirst.clear();
					dataListSencond.clear();
					dataListThird.clear();
					getMyHealthCheckInfo("6",dataListThird);
					if (adapter.getItem(position) instanceof MyHealthDataFragment){
						currentFragment = (MyHealthDataFragment) adapter.getItem(position);
					}
				}
			}
		});
		// checkedId is a tab index because initNavigationHSV set each button's id to its index.
		rgNavContent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (rgNavContent.getChildAt(checkedId) != null) {
					// Slides the indicator from its last left edge to the chosen button's left
					// edge in 100 ms; setFillAfter keeps it there, since the view itself is not
					// moved.
					TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, ((RadioButton) rgNavContent.getChildAt(checkedId)).getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);
					ivNavIndicator.startAnimation(animation);
					// Makes a tap on a tab switch the pager; a swipe reaches here through
					// performClick with the pager already on that page.
					mViewPager.setCurrentItem(checkedId);
					RadioButton radioButton = (RadioButton) rgNavContent.getChildAt(checkedId);
					radioButton.setTextColor(getResources().getColor(R.color.blue));
					// Visits every other tab once, wrapping around: with 4 tabs and checkedId 1, i
					// runs 1 to 3 and recolours children 2, 3 and 0 black.
					for (int i = checkedId; i < (checkedId + tabTitleList.size() - 1); i++) {
						((RadioButton) rgNavContent.getChildAt((i + 1) % tabTitleList.size())).setTextColor(Color.BLACK);
					}
					// Saved as the starting point of the next indicator animation.
					currentIndicatorLeft = ((RadioButton) rgNavContent.getChildAt(checkedId)).getLeft();
					if (tabTitleList.size() > tabTitleList.size()) {
						mHsv.smoothScrollTo(
								(checkedId > 1 ? ((RadioButton) rgNavContent.getChildAt(checkedId)).getLeft() : 0)
										- ((RadioButton) rgNavContent.getChildAt(2)).getLeft(), 0);
					}
				}
			}
		});
	}

	private void updateViewpager() {
		adapter = new TabPagerAdapter(getSupportFragmentManager(),
				6,
				new MyHealthDataAdapter(dataListFirst, TabFragmentActivity.this),
				new MyHealthDataAdapter(dataListSencond, TabFragmentActivity.this),
				new MyHealthDataAdapter(dataListThird, TabFragmentActivity.this)
				);
		mViewPager.setAdapter(adapter);
	}
	@Override
	protected void onDestroy() {
		// Stops the queue's dispatchers before the activity is torn down, so that pending requests
		// are no longer processed.
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		// The right-hand text and the right-hand image each open a different activity.
		switch (v.getId()) {
		case R.id.title_right_layout:// 右边的文字
			Intent intent = new Intent(mContext, HelpUseActivity.class);
			startActivity(intent);
			break;
		case R.id.title_right_image:// 右边的图片
			Intent intent2 = new Intent(mContext, StartHelpActivity.class);
			startActivity(intent2);
			break;
		}
	}
	public void getMyCountBillData(String url){
		StringRequest stringRequest=new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {

			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> map= new HashMap<String, String>();
				map.put("token","");
				map.put("id","");
				map.put("startDate","");
				map.put("endDate","");
				map.put("billType","");
				return map;
			}
		};
		mQueue.add(stringRequest);
	}
	public void getRedPacageFromJson(String url) {
		// Accepts only responses that JsonParseUtil.isValidate approves; the pagination object's
		// items replace redPackets and are appended to list2, and a new adapter showing list2 on
		// all three tabs is then set on the pager.
		StringRequest objectRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Log.i("医疗金===", s);
						// Shown as soon as any response arrives, before parsing, so it can appear
						// together with the failure toast from the catch block.
						Toast.makeText(mContext,"成功",Toast.LENGTH_SHORT).show();
						try {
							if(JsonParseUtil.isValidate(s)) {
								pagenation = JsonParseUtil.getRedPackets(s);
								// When the object is null, redPackets keeps its previous items and
								// the size check below runs on them.
								if(pagenation.getObject()!=null){
									redPackets.clear();
									redPackets.addAll((List<RedPacket>) pagenation.getObject());
								}
							if(redPackets.size()>0){
								// A hasNext value of 0 means no further page, so the counter goes
								// back to 1; any other value advances it.
								if(pagenation.getHasNext()==0){
									page=1;}
								else {
									page++;
								}
							list2.addAll(redPackets);
							// All three tabs get adapters over the same list2, so they show the
							// same items.
							adapter = new TabPagerAdapter(getSupportFragmentManager(), 1, new
									MyRedPacketAdapter(list2, TabFragmentActivity.this), new MyRedPacketAdapter(list2, TabFragmentActivity.this),
									new MyRedPacketAdapter(list2, TabFragmentActivity.this));
							mViewPager.setAdapter(adapter);
							}
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(mContext,"获取失败",Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.e("TAG", volleyError.getMessage(), volleyError);
				Toast.makeText(mContext,"网络连接失败",Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// Reads the token again from preferences each time the request is built, rather
				// than using the tokenId field.
				map.put("tokenId",preferences.getString("tokenId",""));
				map.put("baseId",baseId);
				map.put("status", "0");
				map.put("page", "1");
				map.put("count", "10");
				return map;
			}
		};
		// Raises the timeout to 10 seconds while keeping Volley's default retry count and backoff.
		objectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mQueue.add(objectRequest);
	}
	
	public void getMyCouponFromJson(String url){
		// Builds a fresh coupon list from result.data, reading each entry's name, value and
		// endTime; if any JSON lookup fails, it shows a toast and returns before the adapter is
		// replaced.
		StringRequest objectRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Toast.makeText(mContext,"成功",Toast.LENGTH_SHORT).show();
						Log.i("医疗金===", s);
						try {
							JSONObject jsonObject=new JSONObject(s);
							list3=new ArrayList<>();
							// The result.data path is looked up again on each pass and for each
							// field; an entry missing any of the three keys throws JSONException
							// and ends parsing.
							for(int i=0;i<jsonObject.getJSONObject("result").getJSONArray("data").length();i++){
								String name=jsonObject.getJSONObject("result").getJSONArray("data").getJSONObject(i).getString("name");
								String value=jsonObject.getJSONObject("result").getJSONArray("data").getJSONObject(i).getString("value");
								String limitTime=jsonObject.getJSONObject("result").getJSONArray("data").getJSONObject(i).getString("endTime");
								Log.i("name===",name);
								Coupon coupon=new Coupon();
								coupon.setName(name);
								coupon.setMoney(value);
								coupon.setLimitTime(limitTime);
								
								list3.add(coupon);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(mContext,"获取失败",Toast.LENGTH_SHORT).show();
							return;
						}
						// Like the red-packet path, all three coupon tabs get adapters over the
						// same list3.
						adapter = new TabPagerAdapter(getSupportFragmentManager(), 2, new MyCouponAdater(TabFragmentActivity.this,list3),
								new MyCouponAdater(TabFragmentActivity.this,list3),new MyCouponAdater(TabFragmentActivity.this,list3));
						mViewPager.setAdapter(adapter);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.e("TAG", volleyError.getMessage(), volleyError);
				Toast.makeText(mContext,"失败",Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// This request sends the token under the key "token", while the red-packet and
				// health-data requests use "tokenId".
				Map<String, String> map = new HashMap<String, String>();
				map.put("token",tokenId);
				map.put("baseId",baseId);
				map.put("status", "1");
				map.put("page", "1");
				map.put("count", "5");
				return map;
			}
		};
		mQueue.add(objectRequest);
	}
	private void getMyHealthCheckInfo(String type, List<HealthCheckFirstInfo> dataListOne){
		// Maps "4", "5" and "6" to the health-check, user-check and illness-case URLs; any other
		// value leaves url null.
		String url = null;
		switch (type){
			case "4":
				url=getHealthCheckURL;
				break;
			case "5":
				url=getUserCheckURL;
				break;
			case "6":
				url=getUserIllnessCaseURL;
				break;
		}
		StringRequest stringRequest=new StringRequest(Request.Method.POST, url,new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				// An empty body is ignored silently: no toast and no handler message.
				if (!s.equals("")){
					try {
						JSONObject jsonObject=new JSONObject(s);
						Log.i("获取体检数据：：：",jsonObject.toString());
						//"10000" 表示数据请求成功
						if (jsonObject.getString("code").equals("10000")){
							// isNull(0) is also true for an empty array, so an empty result shows
							// the "no data" toast and sends no message.
							if (!jsonObject.getJSONArray("result").isNull(0)){
								JSONArray jsonArray=jsonObject.getJSONArray("result");
									for (int i=0; i<jsonArray.length();i++){
										JSONObject jsonObject1=jsonArray.getJSONObject(i);
										// Entries whose photo array is empty or starts with null
										// are skipped, so a record without photos never reaches
										// the list; each photo keeps only its photoUrl.
										if (!jsonObject1.getJSONArray("photo").isNull(0)){
											JSONArray jsonArray1=jsonObject1.getJSONArray("photo");
											List<HealthCheckSecondInfo> dataListTwo =new ArrayList<>();
											for (int r=0; r<jsonArray1.length();r++){
												HealthCheckSecondInfo healthCheckSecondInfo=new HealthCheckSecondInfo(jsonArray1.getJSONObject(r).getString("photoUrl"));
												dataListTwo.add(healthCheckSecondInfo);
											}
											HealthCheckFirstInfo healthCheckFirstInfo=new HealthCheckFirstInfo(jsonObject1.getString("title"),
													jsonObject1.getString("content"),jsonObject1.getString("createdAt"),dataListTwo);
											dataListOne.add(healthCheckFirstInfo);
										}
									}
								// Sent once after the loop, even if every entry was skipped; the
								// handler then shows its own "no data" toast for an empty list.
								handler.sendEmptyMessage(100);
							}else {
								Toast.makeText(TabFragmentActivity.this,"暂无任何数据",Toast.LENGTH_SHORT).show();
							}
						}
						else{
							Toast.makeText(TabFragmentActivity.this,"获取失败",Toast.LENGTH_LONG).show();
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("获取体检数据错误：：",volleyError.toString());
				Toast.makeText(TabFragmentActivity.this,"网络异常",Toast.LENGTH_LONG).show();
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> map=new HashMap<String, String>();
				map.put("tokenId",tokenId);
				map.put("userId",userId);
				// Sends the method's type parameter ("4", "5" or "6"), which hides the activity's
				// int type field inside this method.
				map.put("attachmentType",type);
				return map;
			}
		};
		mQueue.add(stringRequest);
	}
}
