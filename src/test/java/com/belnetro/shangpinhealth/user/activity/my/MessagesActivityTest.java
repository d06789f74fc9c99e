/*
 * Drives the message centre and the system-message list in Robolectric against data served by
 * ApiStandIn. center() loads the health fixture, logs in and waits for the centre's rows.
 * systemMessages() then opens the first message type and checks its unread markers. The two tests
 * build on these helpers to open one message and to read and delete messages, checking both what
 * the screens show and the records ApiStandIn holds. ApiStandIn is stopped after every test.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ApiStandIn;

/** Messages. The message centre is opened by nothing in the app: the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class MessagesActivityTest {
	/**
	 * Runs after each test, so ApiStandIn is not left running into the next one.
	 */
	@After
	public void stop() {
		ApiStandIn.stop();
	}

	/**
	 * Both the centre and the message list use the same pull-to-refresh list id, so one helper
	 * serves both screens by reaching the inner ListView.
	 */
	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	private static MessagesActivity center() throws Exception {
		Run.standIn("standin/health.json");
		Run.login("13900000111", "pass1111");
		final MessagesActivity center = Robolectric.buildActivity(MessagesActivity.class).setup().get();
		// Polling is needed because the rows arrive from an asynchronous request; reading them
		// right after setup would find an empty list.
		Run.until(() -> list(center).getCount() == 5);	// 3 types and the chat summary, after the header
		return center;
	}

	/** Opens the system messages, whose newest (unread) one comes first. */
	private static MessagesListActivity systemMessages(MessagesActivity center) throws Exception {
		// Click position 1 is the first data row, because the header takes position 0; MyTab.row
		// takes 0 for the same row.
		list(center).performItemClick(MyTab.row(list(center), 0), 1, 1);
		final MessagesListActivity messages = MyTab.next(center, MessagesListActivity.class);
		// Waits for the list request to finish before any row is read.
		Run.until(() -> list(messages).getCount() == 3);
		assertEquals("系统消息", ((TextView) messages.findViewById(R.id.title_text)).getText().toString());
		assertTrue(Run.texts(MyTab.row(list(messages), 0)).contains("版本更新"));
		assertEquals(View.VISIBLE, MyTab.row(list(messages), 0).findViewById(R.id.tv_no_read).getVisibility());
		assertEquals(View.GONE, MyTab.row(list(messages), 1).findViewById(R.id.tv_no_read).getVisibility());
		return messages;
	}

	@Test
	public void centreListAndDetail() throws Exception {
		MessagesActivity center = center();
		// Row 0 shows the type name, the latest text, its time and, as its last text, the unread
		// count of 1.
		assertEquals("[系统消息, 新版本已发布, 2016-03-05 09:30:00, 1]", Run.texts(MyTab.row(list(center), 0)).toString());
		assertTrue(Run.texts(MyTab.row(list(center), 2)).contains("账单消息"));
		assertTrue(Run.texts(MyTab.row(list(center), 3)).contains("互动消息"));
		// The stored unread total starts at 2 across all types; the second test checks it drops to
		// 1 after one message is read.
		assertEquals(2, LoginUserInfo.getInstance(center).getMessageCount());

		MessagesListActivity messages = systemMessages(center);
		MyTab.row(list(messages), 0).findViewById(R.id.item_layout).performClick();
		MessageDetailActivity detail = MyTab.next(messages, MessageDetailActivity.class);
		assertEquals("[消息详情, 版本更新, 新版本已发布, 2016-03-05 09:30:00]", Run.texts(detail.getWindow().getDecorView()).toString());
	}

	@Test
	public void readingMarksReadAndDeleteRemoves() throws Exception {
		MessagesActivity center = center();
		final MessagesListActivity messages = systemMessages(center);
		MyTab.row(list(messages), 0).findViewById(R.id.item_layout).performClick();
		// Opening the unread message sets its readStatus to 1 in the record; only then does the
		// list hide that row's unread marker.
		Run.until(() -> MyTab.record("messages", "msgId", 502).getInt("readStatus") == 1);
		Run.until(() -> MyTab.row(list(messages), 0).findViewById(R.id.tv_no_read).getVisibility() == View.GONE);

		// Row 1 is the message that was already read, so deleting it leaves the unread total
		// unchanged.
		MyTab.row(list(messages), 1).findViewById(R.id.deleteTV).performClick();
		Run.until(() -> MyTab.record("messages", "msgId", 501) == null);
		Run.until(() -> list(messages).getCount() == 2);
		// Robolectric does not hand a finished screen's result back to its caller, so the list's
		// result code is passed to the centre here; without this the centre row would keep its
		// unread count.
		shadowOf(center).receiveResult(messages.getIntent(), shadowOf(messages).getResultCode(), null);
		Run.until(() -> Run.texts(MyTab.row(list(center), 0)).size() == 3);	// no unread count left
		// 2 unread before, minus the 1 just read, leaves 1.
		assertEquals(1, LoginUserInfo.getInstance(center).getMessageCount());
		assertNull(MyTab.record("messages", "msgId", 501));
	}
}
