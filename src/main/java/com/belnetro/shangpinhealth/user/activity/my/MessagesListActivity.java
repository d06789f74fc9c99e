/*
 * Shows a paged, pull-to-refresh list of messages of one type, read from the "messageInfo" intent
 * extra, and asks the server for pages of ten. Pulling down resets to page 1 and reloads. Pulling
 * up appends the next page. The isRefreshing flag keeps a single list request in flight and is
 * cleared by completeOnRefresh on both success and failure. Tapping a row opens a screen chosen by
 * message type and then marks the message read on the server, while deleting a row posts a delete
 * and reloads from page 1; both set RESULT_OK on success.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.help.HistoryActivity;
import com.belnetro.shangpinhealth.user.activity.home.InquisitionHistoryInfoActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.adapter.MessagesListAdapter;
import com.belnetro.shangpinhealth.user.bean.MessageInfo;
import com.belnetro.shangpinhealth.user.bean.MessageListInfo;
import com.belnetro.shangpinhealth.user.bean.Pagenation;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MessagesListActivity extends BaseActivity implements View.OnClickListener,MessagesListAdapter.onClickBack{

	private static String TAG = MessagesListActivity.class.getSimpleName();
	/**
	 * Set by both load entry points and cleared only in completeOnRefresh, so a pull made while a
	 * request is pending does nothing.
	 */
	private boolean isRefreshing = false;
	/**
	 * Next page to request: reset to 1 on refresh and incremented only when a response brings a
	 * non-empty page.
	 */
	private int page = 1;
	private int pagesiz = 10;
	private Pagenation pagenation;
	private MessagesListAdapter adapter;
	private PullToRefreshListView messagesLv;
	private MessageInfo messageInfo;
	/**
	 * The adapter is built on this same list object, so it is changed in place with clear and
	 * addAll and never replaced.
	 */
	private List<MessageListInfo> dataList = new ArrayList<MessageListInfo>();

	public static void launch(Context from) {
		Intent intent = new Intent(from, MessagesListActivity.class);
		from.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_messages);
		// Supplies the msgType sent with every list request and the title text shown by
		// canSetTitle.
		messageInfo = getIntent().getParcelableExtra("messageInfo");
		initView();
		// The first load passes true to show the handler's progress dialog; the pull gestures
		// below pass false.
		onRefreshloading(true);
	}

	private void initView() {
		messagesLv = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH enables pull-down and pull-up, which OnRefreshListener2 routes to a full reload and
		// a next-page load.
		messagesLv.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);

		View convertView = LayoutInflater.from(this).inflate(R.layout.null_layout, null);
		messagesLv.setEmptyView(convertView);
		// The activity is passed as the callback, so row taps and deletes arrive at OnSelectedBack
		// and OnDeleteBack.
		adapter = new MessagesListAdapter(this, dataList,this);

		messagesLv.setAdapter(adapter);
		messagesLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				onRefreshloading(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				nLastItemVisible(false);
			}
		});
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText(messageInfo.getMsgTypeName());
	}

	/**
	 * 刷新加载
	 */
	private void onRefreshloading(boolean showDialog) {
		// Rows are cleared and the adapter notified before the request, so old rows vanish at once
		// and the empty view shows until data arrives.
		if (!isRefreshing) {
			isRefreshing = true;
			page = 1;
			dataList.clear();
			adapter.notifyDataSetChanged();
			getSeverListData(showDialog);
		}
	}

	/**
	 * No reset here, because page already points past the last non-empty page; after a first load
	 * of 10 rows it is 2.
	 */
	private void nLastItemVisible(boolean showDialog) {
		if (!isRefreshing) {
			isRefreshing = true;
			getSeverListData(showDialog);
		}
	}

	/**
	 * Must follow every response, or isRefreshing stays true and every later pull is ignored.
	 */
	private void completeOnRefresh() {
		isRefreshing = false;
		messagesLv.onRefreshComplete();
	}

	private void getSeverListData(boolean showDialog) {
		HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams map = new RequestParams();
		String tokenid = LoginUserInfo.getInstance(this).getTokenId();
		map.put("tokenId", tokenid);
		map.put("msgType", messageInfo.getMsgType());
		map.put("page", page);
		map.put("pageSize", pagesiz);

		HttpResponseHandler responseHandler = new HttpResponseHandler(this, showDialog, httpManager) {

			@Override
			public void onSuccess(String content) {
				Log.i("json=-=-=-==-", content);
				try {
					if (JsonParseUtil.isValidate(content)) {
						pagenation = JsonParseUtil.getMessageListInfo(content);
						if (pagenation.getObject() != null) {
							List<MessageListInfo> list = (List<MessageListInfo>) pagenation.getObject();
							// An empty page leaves page unchanged, so the next pull asks for it
							// again: with 25 messages, pages 1 to 3 bring 10, 10 and 5, page
							// becomes 4, and page 4 returns nothing and stays 4.
							if (list.size() > 0) {
								dataList.addAll(list);
								page++;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Outside the try, so the list is redrawn and the refresh ended even when parsing
				// throws.
				adapter.notifyDataSetChanged();
				completeOnRefresh();
				super.onSuccess(content);
			}

			@Override
			public void onFailure(int resultCode, String error_msg, String content, String stackTrace) {
				super.onFailure(resultCode, error_msg, content, stackTrace);
				completeOnRefresh();
			}
		};
		httpManager.post(ApiConstants.MESSGAE_LIST, map, responseHandler);
	}

	/**
	 * The parameter shadows the list view field of the same name and here means the tapped
	 * message. Once the server confirms, its read status is set to 1 locally and the row is
	 * redrawn, with no reload.
	 */
	public void setReaded(final MessageListInfo messagesLv) {
		HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();
		params.put("tokenId", LoginUserInfo.getInstance(this).getTokenId());
		params.put("msgId", messagesLv.getMsgId());

		HttpResponseHandler responseHandler = new HttpResponseHandler(this, false, httpManager) {
			@Override
			public void onSuccess(String content) {
				try {
					if (JsonParseUtil.isValidate(content)) {
						setResult(RESULT_OK);
						messagesLv.setReadStatus(1);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(int resultCode, String error_msg, String content, String stackTrace) {
				super.onFailure(resultCode, error_msg, content, stackTrace);
				ToastUtil.showLongToast(MessagesListActivity.this, content + error_msg);
			}
		};
		httpManager.post(ApiConstants.SET_READED, params, responseHandler);
	}
	/**
	 * After the server confirms a delete, the list is reloaded from page 1 rather than the row
	 * being removed locally, so page numbers stay in step with the server.
	 */
	public void deleteMessage(final MessageListInfo messagesLv) {
		HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
		RequestParams params = new RequestParams();
		params.put("tokenId", LoginUserInfo.getInstance(this).getTokenId());
		params.put("msgId", messagesLv.getMsgId());

		HttpResponseHandler responseHandler = new HttpResponseHandler(this, true, httpManager) {
			@Override
			public void onSuccess(String content) {
				try {
					if (JsonParseUtil.isValidate(content)) {
						setResult(RESULT_OK);
						// Does nothing if a list request is still pending.
						onRefreshloading(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(content);
			}
			@Override
			public void onFailure(int resultCode, String error_msg, String content, String stackTrace) {
				super.onFailure(resultCode, error_msg, content, stackTrace);
				ToastUtil.showLongToast(MessagesListActivity.this, content + error_msg);
			}
		};
		httpManager.post(ApiConstants.DELETE_MESSAGE, params, responseHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	public void OnDeleteBack(int position) {
		// The position indexes dataList directly, which is the list the adapter shows.
		deleteMessage(dataList.get(position));
	}

	@Override
	public void OnSelectedBack(int position) {
		MessageListInfo messagesLv = dataList.get(position);
		// Types 1 and 5 open MessageDetailActivity with the whole message, 2 opens by order
		// number, 3 opens MyBillActivity, and 4 opens HistoryActivity.
		switch (messagesLv.getMsgType()) {
			case 1: {
				Intent intent = new Intent(this,MessageDetailActivity.class);
				intent.putExtra("messagesLv",messagesLv);
				startActivity(intent);
				break;
			}
			case 2: {
				if(!Tools.isEmpty(messagesLv.getOrderNo())){
					// A number starting with "05" opens InquisitionHistoryInfoActivity and any
					// other opens MyServiceDetailsActivity; both receive it as "serviceOrderNo".
					if(messagesLv.getOrderNo().startsWith("05")){
						Intent IQintent = new Intent(MessagesListActivity.this, InquisitionHistoryInfoActivity.class);
						IQintent.putExtra("serviceOrderNo", messagesLv.getOrderNo());
						startActivity(IQintent);
					} else{
						Intent serDetailInt = new Intent(MessagesListActivity.this, MyServiceDetailsActivity.class);
						serDetailInt.putExtra("serviceOrderNo", messagesLv.getOrderNo());
						startActivity(serDetailInt);
					}
				} else{
					// Returning here skips setReaded, so a type 2 message with no order number
					// stays unread.
					return;
				}
				break;
			}
			case 3: {
				startActivity(new Intent(this, MyBillActivity.class));
				break;
			}
			case 4: {
				HistoryActivity.launch(this, 0);
				break;
			}
			case 5: {
				Intent intent = new Intent(this,MessageDetailActivity.class);
				intent.putExtra("messagesLv",messagesLv);
				startActivity(intent);
				break;
			}
			default:
				break;
		}

		// Runs after the screen is launched, for every type including unmatched ones.
		setReaded(messagesLv);
	}
}
