/*
 * Shows a nurse search result screen with a search bar in the title, four dropdown filter buttons
 * and a swipe-refresh list below them. onCreate sets the layout, then initView looks up the list
 * and the four PopupButton fields, then initPopwindow builds one list popup per button. Each
 * popup's item click marks the chosen row in its adapter, copies that label onto its button and
 * closes the popup. The chosen filters live only in the adapters' pressed positions and the
 * buttons' text.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.adapter.PopupAdapter;
import com.belnetro.shangpinhealth.user.widgets.PopupButton;
import com.belnetro.shangpinhealth.user.widgets.SwipeRefreshListView;

import java.util.List;

/**
 * 找护士的结果列表，带四个筛选弹窗
 */
public class FindNurseResultActivity extends BaseActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
		SwipeRefreshListView.OnLoadMoreListener {
	/**
	 * Swaps the standard title for the inflated search bar view and blanks the left title text.
	 */
	@Override
	public void canSetTitle() {
		super.canSetTitle();
		View view = getLayoutInflater().inflate(
				R.layout.title_find_doctor, null);
		setSearchLayout(view);
		setLeftText("");
		EditText v = (EditText) view.findViewById(R.id.find_doctor_search_et);
		// Returning false tells the EditText the editor action was not consumed, so the keyboard's
		// default handling for that action still runs.
		v.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return false;
			}
		});
	}

	private LayoutInflater inflater;

	private SwipeRefreshListView resultSwipe;// 刷新
	private ListView resultLv;

	private PopupButton popupButtonOne, popupButtonTwo, popupButtonThree, popupButtonFour;


	private List<String> cValues;

	/**
	 * Starts the screen with no extras, so it needs no input from the caller.
	 */
	public static void launch(Context context) {
		Intent intent = new Intent(context,
				FindNurseResultActivity.class);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_nurse_result_list);
		inflater = LayoutInflater.from(this);
		// initView must run before initPopwindow, because initPopwindow calls setPopupView on the
		// button fields, which stay null until initView assigns them.
		initView();
		initPopwindow();

	}

	/**
	 * Each filter inflates its own copy of R.layout.popup, since one view can have only one parent
	 * and the four popups must not share a view.
	 */
	private void initPopwindow() {
		View view1 = inflater.inflate(R.layout.popup, null);
		View view2 = inflater.inflate(R.layout.popup, null);
		View view3 = inflater.inflate(R.layout.popup, null);
		View view4 = inflater.inflate(R.layout.popup, null);

		ListView lv1 = (ListView) view1.findViewById(R.id.lv);
		ListView lv2 = (ListView) view2.findViewById(R.id.lv);
		ListView lv3 = (ListView) view3.findViewById(R.id.lv);
		ListView lv4 = (ListView) view4.findViewById(R.id.lv);

		// The label arrays are final so the anonymous listeners can read them, and a clicked
		// position indexes them directly, so array order is row order.
		final String[] itemsOne = {"1-5", "6-10","10-20","20以上"};
		final String[] itemsTwo = {"不限", "男","女"};
		final String[] itemsThree = {"全部服务", "图文资讯", "单次护理", "服务疗程"};
		final String[] itemsFour = {"智能排序", "评价最高", "回复速度优先"};

		// Every adapter gets the same row layout and the same normal and pressed drawables, and is
		// final so its listener can move the highlighted row.
		final PopupAdapter adapterOne= new PopupAdapter(this, R.layout.popup_item, itemsOne,
				R.drawable.normal, R.drawable.press);

		final PopupAdapter adapterTwo = new PopupAdapter(this, R.layout.popup_item, itemsTwo,
				R.drawable.normal, R.drawable.press);

		final PopupAdapter adapterThree = new PopupAdapter(this, R.layout.popup_item, itemsThree,
				R.drawable.normal, R.drawable.press);

		final PopupAdapter adapterFour = new PopupAdapter(this, R.layout.popup_item, itemsFour,
				R.drawable.normal, R.drawable.press);

		lv1.setAdapter(adapterOne);
		lv2.setAdapter(adapterTwo);
		lv3.setAdapter(adapterThree);
		lv4.setAdapter(adapterFour);

		// For example, tapping the third row here sets pressed position 2, redraws the list, sets
		// the first button's text to "10-20" and closes that popup.
		lv1.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView,
									View view, int position, long id) {
				adapterOne.setPressPostion(position);
				adapterOne.notifyDataSetChanged();
				popupButtonOne.setText(itemsOne[position]);
				popupButtonOne.hidePopup();
			}
		});

		lv2.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView,
									View view, int position, long id) {
				adapterTwo.setPressPostion(position);
				adapterTwo.notifyDataSetChanged();
				popupButtonTwo.setText(itemsTwo[position]);
				popupButtonTwo.hidePopup();
			}
		});

		lv3.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView,
									View view, int position, long id) {
				adapterThree.setPressPostion(position);
				adapterThree.notifyDataSetChanged();
				popupButtonThree.setText(itemsThree[position]);
				popupButtonThree.hidePopup();
			}
		});

		lv4.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView,
									View view, int position, long id) {
				adapterFour.setPressPostion(position);
				adapterFour.notifyDataSetChanged();
				popupButtonFour.setText(itemsFour[position]);
				popupButtonFour.hidePopup();
			}
		});

		// Popup views are attached only after their lists have adapters and listeners.
		popupButtonOne.setPopupView(view1);
		popupButtonTwo.setPopupView(view2);
		popupButtonThree.setPopupView(view3);
		popupButtonFour.setPopupView(view4);
	}
	private void initView() {

		resultSwipe = (SwipeRefreshListView) findViewById(R.id.find_doctor_swipe);

		// This activity receives both pull-down refresh and load-more callbacks from the swipe
		// list.
		resultSwipe.setOnRefreshListener(this);
		resultSwipe.setOnLoadMoreListener(this);

		// The inner ListView is taken from the swipe wrapper rather than looked up by id.
		resultLv = resultSwipe.getListView();

		popupButtonOne = (PopupButton) findViewById(R.id.btn_one);
		popupButtonTwo = (PopupButton) findViewById(R.id.btn_two);
		popupButtonThree = (PopupButton) findViewById(R.id.btn_three);
		popupButtonFour = (PopupButton) findViewById(R.id.btn_four);
	}


	@Override
	public void onRefresh() {
		//这里是刷新
	}

	/**
	 * Load-more callback from the swipe list, paired with onRefresh above.
	 */
	@Override
	public void onLoadMore() {
		//这里是上拉加载
	}

	@Override
	public void onClick(View view) {
	}


}
