/*
 * Drives the AI voice screen in Robolectric. Each test builds an AIActivity, has SpeechRecognizer
 * hear a phrase through say, and checks the heard text, the reply in AIcontentTV and the records
 * ApiStandIn keeps. say and touch build touch events by hand, so the press must come before the
 * release. Run.until polls until the reply arrives, since it arrives after the call that asked for
 * it. Run.standIn is given standin/doctors.json before each test, and ApiStandIn.stop is called
 * after each one.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.sign.StarDoctorInfoActivity;
import com.iflytek.cloud.SpeechRecognizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ApiStandIn;

/** The AI voice assistant (speech stand-in) and the private doctor it leads to. */
@RunWith(RobolectricTestRunner.class)
public class AIActivityTest {
	@Before
	public void start() throws Exception {
		Run.standIn("standin/doctors.json");
	}

	@After
	public void stop() {
		ApiStandIn.stop();
	}

	/**
	 * Sends one hand-made event at x=10 and the given y, with down time and event time both set to
	 * the current uptime. The event is recycled once it has been dispatched, so it must not be
	 * kept after this call.
	 */
	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Holds the talk button while the microphone hears the words, then lets go. */
	private static void say(AIActivity ai, String words) throws Exception {
		TextView answer = (TextView) ai.findViewById(R.id.AIcontentTV);
		// The old reply is kept so the wait below can tell a new reply from it. A reply equal to
		// the previous one would not satisfy the wait.
		String before = answer.getText().toString();
		SpeechRecognizer.setHeardText(words);
		View wave = ai.findViewById(R.id.wave);
		touch(wave, MotionEvent.ACTION_DOWN, 10);
		touch(wave, MotionEvent.ACTION_UP, 10);	// the recognizer reports what it heard after the release
		// Waits for both a changed answer and an enabled wave view, so the next say starts only
		// after this exchange has ended.
		Run.until(() -> !answer.getText().toString().equals(before) && wave.isEnabled());
	}

	private static String answer(AIActivity ai) {
		return ((TextView) ai.findViewById(R.id.AIcontentTV)).getText().toString();
	}

	@Test
	public void saySymptomsHearTheAdviceAndSwipeUpToThePrivateDoctor() throws Exception {
		Run.login("13900000002", "pass1234");
		AIActivity ai = Robolectric.buildActivity(AIActivity.class).setup().get();
		TextView doctor = (TextView) ai.findViewById(R.id.privateDocNameTV);
		// The private doctor's row must be filled before the swipe below can lead anywhere; the
		// expected name comes from the loaded doctors.json data.
		Run.until(() -> "我的私人医生-王建国".equals(doctor.getText().toString()));

		say(ai, "最近总是头晕");
		assertEquals("最近总是头晕", ((TextView) ai.findViewById(R.id.contentTV)).getText().toString());
		assertTrue(answer(ai), answer(ai).contains("高血压") && answer(ai).contains("心血管内科"));

		View layout = ai.findViewById(R.id.toPrivateDoclayout);
		// A swipe up: down at y=100, move to y=40, release at 40, which is a 60-pixel upward drag
		// on the entry layout.
		touch(layout, MotionEvent.ACTION_DOWN, 100);
		touch(layout, MotionEvent.ACTION_MOVE, 40);
		touch(layout, MotionEvent.ACTION_UP, 40);
		Intent page = shadowOf(ai).getNextStartedActivity();
		assertEquals(StarDoctorInfoActivity.class.getName(), page.getComponent().getClassName());
		// The swipe must open the doctor page for doctor 21 and also finish the AI screen.
		assertEquals(21, page.getIntExtra("doctorId", -1));
		assertTrue(ai.isFinishing());
	}

	@Test
	public void aVagueAnswerContinuesTheSameConversation() throws Exception {
		// No log-in here, unlike the first test; the conversation still runs.
		AIActivity ai = Robolectric.buildActivity(AIActivity.class).setup().get();
		say(ai, "我不舒服");
		assertEquals("请再详细描述一下您哪里不舒服？", answer(ai));
		say(ai, "晚上有点喘息");
		assertTrue(answer(ai), answer(ai).contains("哮喘"));
		// The vague reply and its follow-up belong to one record in aiConversations, not two.
		assertEquals(1, ApiStandIn.records("aiConversations").size());
	}

	@Test
	public void thePrivateDoctorEntryShowsOnlyOnceHisReplyIsIn() throws Exception {
		Run.login("13900000002", "pass1234");
		// Only create() runs, not setup(), so the entry is checked before the activity is started
		// and resumed: GONE at first, VISIBLE once the reply is in.
		AIActivity ai = Robolectric.buildActivity(AIActivity.class).create().get();
		View layout = ai.findViewById(R.id.toPrivateDoclayout);
		assertEquals(View.GONE, layout.getVisibility());
		Run.until(() -> layout.getVisibility() == View.VISIBLE);
	}
}
