/*
 * Single Robolectric test that walks the multi-doctor consultation screens, building each next
 * activity from the intent the previous one started, as the host would. It picks a title and
 * checks that it reaches the consultation form. It then opens the first of the user's
 * consultations, uses the enter and comment buttons of later rows, and rates a doctor. The
 * tall-screen qualifier lays out every row, so getChildAt reaches any position.
 */
package com.belnetro.shangpinhealth.user.activity.home.consultation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.bean.DoctorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Multi-doctor consultation: screens the host starts from the manifest; their lists are filled in code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")	// every row in sight
public class ConsultationTest {

	@Test
	public void chooseATitleThenMyConsultationsDetailsAndComment() throws Exception {
		ChooseZhiChengActivity choose = Robolectric.buildActivity(ChooseZhiChengActivity.class).setup().get();
		ListView titles = (ListView) choose.findViewById(R.id.choose_zhicheng);
		// The title list holds five entries, so position 1 below is its second.
		assertEquals(5, titles.getAdapter().getCount());
		assertTrue(Run.texts(titles).contains("副主任医师"));
		// The started intent carries the chosen title as the "zhicheng" extra, which the
		// consultation screen must show verbatim.
		titles.performItemClick(titles.getChildAt(1), 1, 1);
		Intent toConsult = shadowOf(choose).getNextStartedActivity();
		ConsultationActivity consult = Robolectric.buildActivity(ConsultationActivity.class, toConsult).setup().get();
		assertEquals(toConsult.getStringExtra("zhicheng"),
				((TextView) consult.findViewById(R.id.consultation_zhicheng)).getText().toString());

		MyConsultationActivity mine = Robolectric.buildActivity(MyConsultationActivity.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.consultation_my);
		// All five consultations are laid out on the 2000dp screen, so children 0, 2 and 4 used
		// below exist.
		assertEquals(5, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		MyConsultationDetailsActivity details = Robolectric.buildActivity(MyConsultationDetailsActivity.class,
				shadowOf(mine).getNextStartedActivity()).setup().get();
		// The details screen is checked only by a heading text found anywhere under its decor
		// view.
		assertTrue(Run.texts(details.getWindow().getDecorView()).contains("会诊详情"));

		// status 3 enters the consultation, status 5 rates its doctors
		list.getChildAt(2).findViewById(R.id.go_consultation).performClick();
		// Entering a consultation only shows a toast here; no activity is started.
		assertEquals("进入会诊", ShadowToast.getTextOfLatestToast());
		View comment = list.getChildAt(4).findViewById(R.id.to_comment);
		// The comment button is visible on the last row; that row's status allows a rating.
		assertEquals(View.VISIBLE, comment.getVisibility());
		comment.performClick();
		MyConsultationCommentActivity rate = Robolectric.buildActivity(MyConsultationCommentActivity.class,
				shadowOf(mine).getNextStartedActivity()).setup().get();
		ListView doctors = (ListView) rate.findViewById(R.id.consultation_comment_list);
		// The rating screen lists four doctors of that consultation.
		assertEquals(4, doctors.getAdapter().getCount());
		RatingBar stars = (RatingBar) doctors.getChildAt(0).findViewById(R.id.consultation_comment_rating);
		stars.setRating(4);
		// Setting the first row's RatingBar must write the value back into the DoctorInfo item
		// behind the row; reading it through the adapter proves the row listener updates the bean.
		assertEquals(4, ((DoctorInfo) doctors.getAdapter().getItem(0)).getEvaluateStar());
	}
}
