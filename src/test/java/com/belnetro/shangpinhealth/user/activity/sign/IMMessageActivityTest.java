/*
 * Checks that a chat begun from a service order appears in the IM conversation list. Before each
 * test pay.json is loaded and the ConversationSqlManager instance is destroyed, so the list starts
 * with only its no-data row. The test opens the order through MySeverceActivityTest, starts
 * ECChattingActivity from its option button, sends a text, stores an incoming reply with
 * IMessageSqlManager, then reads the list's row: name, latest content, unread count, and the
 * contact its click opens. find walks a view tree to reach the chat's input and send button by
 * class.
 */
package com.belnetro.shangpinhealth.user.activity.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.my.MySeverceActivityTest;
import com.belnetro.shangpinhealth.user.activity.my.MyServiceDetailsActivity;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.kitsdk.db.ConversationSqlManager;
import com.yuntongxun.kitsdk.db.IMessageSqlManager;
import com.yuntongxun.kitsdk.ui.ECChattingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiStandIn;

/** The chat opened from a picture-and-text service, then the conversation list (started by the host). */
@RunWith(RobolectricTestRunner.class)
public class IMMessageActivityTest {
	@Before
	public void start() throws Exception {
		Run.standIn("standin/pay.json");
		// Destroys the conversation store's instance so conversations from an earlier test are not
		// listed; the first assertion depends on it.
		ConversationSqlManager.getInstance().destroy();
	}

	@After
	public void stop() {
		ApiStandIn.stop();
	}

	/**
	 * Depth-first in child order: the view itself is checked before its children, and the first
	 * match is returned, or null when none.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		// A view that is not a ViewGroup ends the loop at once, since the instanceof check fails
		// before the count is read.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void chatWithTheDoctorIsListedInTheConversations() throws Exception {
		IMMessageActivity empty = Robolectric.buildActivity(IMMessageActivity.class).setup().get();
		// An empty list still holds one row, the no-data row.
		assertEquals(1, ((ListView) empty.findViewById(R.id.listview)).getCount());
		assertTrue(Run.texts(empty.findViewById(R.id.listview)).contains("暂无数据"));

		MyServiceDetailsActivity details = MySeverceActivityTest.openOrder(
				MySeverceActivityTest.openMyServices("13900000011", "pass1111"), "订单：2016-03-02 10:00:00");
		assertEquals("开始咨询", ((TextView) details.findViewById(R.id.service_option)).getText().toString());
		details.findViewById(R.id.service_option).performClick();
		// The chat is started through the application, so its intent is read from the
		// application's shadow, not the details screen's.
		Intent chatIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("doctor21", chatIntent.getStringExtra(ECChattingActivity.CONTACT_ID));
		Activity chat = Robolectric.buildActivity(ECChattingActivity.class, chatIntent).setup().get();
		// The first EditText and first Button in the chat's tree serve as input and send, so this
		// depends on their order in the layout.
		find(chat.getWindow().getDecorView(), EditText.class).setText("医生您好，血压150/95");
		find(chat.getWindow().getDecorView(), Button.class).performClick();
		// the doctor's answer comes in
		IMessageSqlManager.insertIMessage(new ECMessage("doctor21", ECMessage.Direction.RECEIVE, new ECTextMessageBody("请按时服药")));

		// A new list screen reads the stored conversation: one row, the reply as latest content,
		// and an unread count of 1 since only the reply came in.
		IMMessageActivity list = Robolectric.buildActivity(IMMessageActivity.class).setup().get();
		ListView listView = (ListView) list.findViewById(R.id.listview);
		Run.until(() -> listView.getChildCount() == 1);
		View row = listView.getChildAt(0);
		assertEquals("王建国", ((TextView) row.findViewById(R.id.conversation_name)).getText().toString());
		assertEquals("请按时服药", ((TextView) row.findViewById(R.id.conversation_content)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.conversation_unread)).getText().toString());
		// Tapping the row reopens the chat with the same contact.
		row.performClick();
		assertEquals("doctor21", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				.getStringExtra(ECChattingActivity.CONTACT_ID));
	}
}
