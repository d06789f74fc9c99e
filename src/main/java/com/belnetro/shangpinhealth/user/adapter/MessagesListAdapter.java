package com.belnetro.shangpinhealth.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.MessageListInfo;
import com.belnetro.shangpinhealth.user.utils.ExDateUtil;
import com.belnetro.shangpinhealth.user.utils.Tools;

import java.text.ParseException;
import java.util.List;

/**
 * Message list adapter. Each row scrolls sideways so a delete button can come into view. Taps are
 * reported through onClickBack as positions in dataList.
 */
public class MessagesListAdapter extends BaseAdapter {

	private Context mContext;
	private int windowWidth = 0;
	private List<MessageListInfo> dataList;
	private boolean isHScollDefult = false; // 横向滚动条默认状态

	public MessagesListAdapter(Context mContext,
			List<MessageListInfo> dataLists, onClickBack onClickBack) {
		this.mContext = mContext;
		this.dataList = dataLists;
		this.onClickBack = onClickBack;
		// The context must be an Activity, or this cast throws ClassCastException. The screen
		// width is read once here and reused for every row.
		windowWidth = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getWidth();

	}

	private onClickBack onClickBack;

	/**
	 * Both callbacks receive the row position that was bound when getView last ran for that row.
	 */
	public interface onClickBack {
		void OnSelectedBack(int position);

		void OnDeleteBack(int position);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public MessageListInfo getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.activity_messages_list_item, null);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.message_title_tv);
			viewHolder.msg = (TextView) convertView
					.findViewById(R.id.message_content_tv);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.message_date_tv);
			viewHolder.tv_no_read = (TextView) convertView
					.findViewById(R.id.tv_no_read);
			viewHolder.deleteTV = (TextView) convertView
					.findViewById(R.id.deleteTV);
			viewHolder.item_layout = (LinearLayout) convertView
					.findViewById(R.id.item_layout);
			// This runs only when a row is inflated. Recycled rows keep the width, so the content
			// alone fills the screen and deleteTV sits to its right, reached only by scrolling.
			viewHolder.item_layout.getLayoutParams().width = windowWidth;
			viewHolder.HscallView = (HorizontalScrollView) convertView
					.findViewById(R.id.HscallView);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final MessageListInfo messageInfo = dataList.get(position);
		viewHolder.title.setText(messageInfo.getMsgTitle());
		viewHolder.msg.setText(messageInfo.getContent());
		try {
			// sendDate is parsed with Tools.getFormat3() and then formatted with style 3. On
			// ParseException the date view keeps its old text, which in a recycled row is the
			// previous item's date.
			String time = ExDateUtil.getDateString(Tools.getFormat3()
					.parse(messageInfo.getSendDate()).getTime(),
					3).trim();
			viewHolder.time.setText(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// A readStatus of 0 shows the unread marker and any other value hides it. Both branches
		// are needed because rows are reused.
		if (messageInfo.getReadStatus() == 0) {
			viewHolder.tv_no_read.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_no_read.setVisibility(View.GONE);
		}

		// Scrolls back to the start so a reused row that was swiped open does not show its delete
		// button for the new item.
		viewHolder.HscallView.smoothScrollTo(0, 0);
		switch (messageInfo.getMsgType()) {
		case 1:

			break;

		default:
			break;
		}
		// Listeners are replaced on every bind so a recycled row reports its current position. A
		// null onClickBack would throw on tap.
		viewHolder.deleteTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickBack.OnDeleteBack(position);

			}
		});
		viewHolder.item_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickBack.OnSelectedBack(position);
			}
		});

		return convertView;
	}

	class ViewHolder {
		private TextView title;
		private TextView msg;
		private TextView time;
		private TextView tv_no_read;
		private LinearLayout item_layout;
		private TextView deleteTV;
		private HorizontalScrollView HscallView;
	}

}
