/*
 * Sends a rescue request from the form that the right-hand button of the request history opens. It
 * then checks what ApiStandIn stored: the form's fields, the gender picked and the URLs of the
 * uploaded proof photos. Photos reach the form through the multi image selector. addPhotos writes
 * PNG files into the public pictures folder, builds the selector from the intent the form started,
 * ticks every row, and passes the selector's result back with receiveResult. One test sends a
 * request with two photos. The other first sends one with no photo, which must be refused, and
 * then one with eight, the most the selector allows.
 */
package com.belnetro.shangpinhealth.user.activity.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.home.PhotoViewActtacherActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import standin.ApiStandIn;

/** A rescue request with proof photos, started from 我的救助; the photo rules. */
@RunWith(RobolectricTestRunner.class)
public class StartHelpActivityTest {
	@Before
	public void start() throws Exception {
		Run.standIn("standin/rescue.json");
	}

	@After
	public void stop() {
		ApiStandIn.stop();
	}

	/** 我的救助's "+" opens the request form. */
	static StartHelpActivity form(HistoryActivity history) throws Exception {
		// The form is started by the first child of the title bar's right layout.
		history.getRightLayout().getChildAt(0).performClick();
		return Run.open(history, StartHelpActivity.class);
	}

	/** Puts that many photos on the phone, taps the add tile and ticks them all in the picker. */
	static void addPhotos(StartHelpActivity form, int count) throws Exception {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		for (int i = 0; i < count; i++) {
			// Each file is a 4 by 4 bitmap. The picker is expected to list exactly these files, so
			// the number written must match the number ticked below.
			FileOutputStream out = new FileOutputStream(new File(dir, "prove" + i + ".png"));
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		GridView grid = (GridView) form.findViewById(R.id.gridView);
		Run.until(() -> grid.getChildCount() > 0);
		// The add tile is the last child of the grid, and tapping its image starts the picker.
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.image).performClick();
		Intent request = shadowOf(form).getNextStartedActivity();
		// The form asks the picker for at most 8 photos.
		assertEquals(8, request.getIntExtra("max_select_count", 0));
		MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, request).setup().get();
		// The picker's list and its confirm button are found by position under the content root:
		// the list is the last child and the button is the one just before it.
		ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		ListView list = (ListView) root.getChildAt(root.getChildCount() - 1);
		Run.until(() -> list.getCount() == count);
		for (int i = 0; i < count; i++) {
			list.setItemChecked(i, true);
		}
		((Button) root.getChildAt(root.getChildCount() - 2)).performClick();
		// Passes the picker's result code and intent to the form, as returning from the picker
		// would.
		shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The grid shows one tile per photo plus the add tile, capped at 8. So 2 photos give 3
		// tiles, and 8 photos give 8 tiles with no add tile left.
		Run.until(() -> grid.getChildCount() == Math.min(count + 1, 8));
	}

	static void fillAndSubmit(StartHelpActivity form) {
		((EditText) form.findViewById(R.id.name)).setText("陈明");
		((EditText) form.findViewById(R.id.age)).setText("45");
		((EditText) form.findViewById(R.id.address)).setText("乙市");
		((EditText) form.findViewById(R.id.phone)).setText("13900009999");
		((EditText) form.findViewById(R.id.phone2)).setText("13900008888");
		((EditText) form.findViewById(R.id.money)).setText("80000");
		((EditText) form.findViewById(R.id.info)).setText("胃癌晚期");
		((EditText) form.findViewById(R.id.idCode)).setText("110101197001011234");
		// gender_0 is stored as gender 0, and the list later shows it as 女.
		form.findViewById(R.id.gender_0).performClick();
		// Tapping the title bar's right layout submits the form.
		form.getRightLayout().performClick();
	}

	@Test
	public void aRequestWithItsPhotosIsSentAndListedAsMine() throws Exception {
		HistoryActivity history = RescueTab.myRequests("13900001302", "pw1302");
		ListView mine = RescueTab.requests(history, 0);
		int before = mine.getCount();
		StartHelpActivity form = form(history);
		addPhotos(form, 2);
		GridView grid = (GridView) form.findViewById(R.id.gridView);
		grid.getChildAt(1).findViewById(R.id.image).performClick();
		PhotoViewActtacherActivity photo = Run.open(form, PhotoViewActtacherActivity.class);
		assertTrue(Run.texts(photo.getWindow().getDecorView()).contains("2/2"));

		fillAndSubmit(form);
		Run.until(form::isFinishing);
		assertEquals("发起救助成功", ShadowToast.getTextOfLatestToast());
		JSONObject sent = RescueTab.records("rescueApplies", "donee", "陈明").get(0);
		// The request is stored under the logged-in user's baseId, not under the donee it was
		// filed for.
		assertEquals(1032, sent.getInt("baseId"));
		assertEquals(0, sent.getInt("gender"));
		assertEquals(80000, sent.getDouble("targetAmount"), 0);
		assertEquals(2, sent.getJSONArray("imageList").length());
		// Each picked photo is uploaded first, and imageList holds the URLs the upload answered
		// with.
		assertTrue(sent.getJSONArray("imageList").getString(1).startsWith("http://203.0.113.10/shangpin/upload/"));

		// 我发起的救助 loads again (start_help) and shows it first, waiting for review
		Run.until(() -> mine.getCount() == before + 1);
		assertEquals("[陈明, 45岁, 女, 审核中, 胃癌晚期]", Run.texts(RescueTab.row(mine, 0)).toString());
	}

	@Test
	public void noPhotoSendsNothingAndAllEightPhotosAreSent() throws Exception {
		StartHelpActivity form = form(RescueTab.myRequests("13900001302", "pw1302"));
		fillAndSubmit(form);
		// With no photo the form refuses with a toast. The settle then gives any request time to
		// reach ApiStandIn before the test checks that nothing was stored.
		Run.until(() -> "请至少选择一张证明图片".equals(ShadowToast.getTextOfLatestToast()));
		Run.settle(300);
		assertFalse(form.isFinishing());
		assertTrue(RescueTab.records("rescueApplies", "donee", "陈明").isEmpty());

		// Eight photos fill the grid up to the picker's limit, and all eight must be sent.
		addPhotos(form, 8);
		fillAndSubmit(form);
		Run.until(form::isFinishing);
		assertEquals(8, RescueTab.records("rescueApplies", "donee", "陈明").get(0).getJSONArray("imageList").length());
	}
}
