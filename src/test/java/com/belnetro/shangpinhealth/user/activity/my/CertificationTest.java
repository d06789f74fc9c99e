/*
 * Tests the real-name certification screens under Robolectric, from the My tab or by building the
 * upload screen directly. Each test signs a user in, fills the name and ID number fields and
 * supplies ID photos by answering the activity's own picker or crop intents by hand. It then
 * checks the records read back through MyTab.record. Screens post delayed work, so several waits
 * go through later, which moves the main looper's virtual clock forward between checks.
 * MediaStandIn answers media store inserts and queries so that crop output URIs resolve to real
 * files.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class CertificationTest {
	@After
	public void stop() {
		// Runs after each test, whatever its outcome, so ApiStandIn is stopped even when an
		// assertion fails midway.
		ApiStandIn.stop();
	}

	/** Runs the main looper's clock on, for the screens' delayed steps. */
	static void later(Callable<Boolean> condition) throws Exception {
		// On each pass of the lambda given to Run.until, the main looper runs 200 ms of virtual
		// time, so posted and delayed tasks come due, and then the condition is checked.
		Run.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return condition.call();
		});
	}

	/**
	 * The view ids are passed in because the real-name form, the upload screen and the quick form
	 * each use their own ids for the name and ID number fields.
	 */
	private static void fill(Activity a, int nameId, String name, int idId, String id) {
		((EditText) a.findViewById(nameId)).setText(name);
		((EditText) a.findViewById(idId)).setText(id);
	}

	/** The gallery returns a picture for the PictureSelect dialog the tap opened. */
	private static void pickPicture(Activity a, int imageId, String name) throws Exception {
		// Tapping the image opens an alert dialog of choices, and item 1 is clicked. The activity
		// then starts an intent for a result, which is kept so that the answer is delivered to
		// that same request.
		a.findViewById(imageId).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		// The picture is twice the screen in each dimension, which lets the caller check that the
		// screen shows it at half size.
		File picture = Run.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), 2 * Run.screen().getWidth(), 2 * Run.screen().getHeight());
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Run.until(() -> !ShadowDialog.getLatestDialog().isShowing());	// the copy for upload is saved
	}

	@Test
	public void realNameWithIdPhotosIsSubmitted() throws Exception {
		MainActivity main = MyTab.start("13900000092", "pass9292");
		CertificationRealNameActivity form = MyTab.open(main, R.id.mypage_name_certification_rl, CertificationRealNameActivity.class);
		int name = R.id.doctor_certification_real_name_et;
		int id = R.id.doctor_certification_id_card_number_et;
		// Submitting with both fields empty must give the fill-in toast before any other check
		// runs.
		form.findViewById(R.id.doctor_certification_real_name_save_btn).performClick();
		assertEquals("请填写完成数据", MyTab.toast());
		// A 16-character ID number is refused. The 18-character one ending in X passes, so the
		// following steps test the name rule and then the photos.
		fill(form, name, "李华", id, "1101011990030700");
		form.findViewById(R.id.doctor_certification_real_name_save_btn).performClick();
		assertEquals("身份证号码格式不正确", MyTab.toast());
		fill(form, name, "Li Hua", id, "11010119900307002X");
		form.findViewById(R.id.doctor_certification_real_name_save_btn).performClick();
		assertEquals("姓名必须为汉字", MyTab.toast());
		fill(form, name, "李华", id, "11010119900307002X");
		form.findViewById(R.id.doctor_certification_real_name_save_btn).performClick();
		assertEquals("请选择需要上传的证照！！！", MyTab.toast());
		// No certification record exists for base id 1092 while validation keeps refusing the
		// form.
		assertNull(MyTab.record("certifications", "baseId", 1092));

		pickPicture(form, R.id.certification_real_name_idcard_front_iv, "front.png");
		// The bitmap set on the front image view is read back to compare its width with the
		// screen's.
		Bitmap shown = ((BitmapDrawable) ((ImageView) form.findViewById(R.id.certification_real_name_idcard_front_iv)).getDrawable()).getBitmap();
		assertEquals(Run.screen().getWidth(), shown.getWidth());	// twice the screen, shown at half
		pickPicture(form, R.id.certification_real_name_idcard_back_iv, "back.png");
		form.findViewById(R.id.doctor_certification_real_name_save_btn).performClick();
		// Submitting finishes the form only after its delayed steps run, so the clock is advanced
		// until isFinishing turns true.
		later(() -> form.isFinishing());
		MyTab.next(form, CertificationSubmitActivity.class);
		JSONObject c = MyTab.record("certifications", "baseId", 1092);
		assertEquals("11010119900307002X", c.getString("idCardNumber"));
		// The photo field holds the uploaded pictures joined by commas, so the front and back
		// pictures give two parts.
		assertEquals(2, c.getString("photo").split(",").length);
		assertEquals("1", MyTab.record("users", "baseId", 1092).getString("realnameAuthStatus"));
	}

	@Test
	public void aRefusalShowsItsReasonAndLeadsToANewApplication() throws Exception {
		MainActivity main = MyTab.start("13900000093", "pass9393");
		// For this account the same certification row opens AuditingActivity instead of the form.
		// The wait lasts until the refusal reason has loaded into messageTv.
		AuditingActivity auditing = MyTab.open(main, R.id.mypage_name_certification_rl, AuditingActivity.class);
		Run.until(() -> ((TextView) auditing.findViewById(R.id.messageTv)).getText().toString().equals("原因：身份证照片不清晰"));
		auditing.findViewById(R.id.re_submit).performClick();
		// Re-submitting finishes the audit screen at once, and the started activity must be the
		// real-name form.
		assertTrue(auditing.isFinishing());
		MyTab.next(auditing, CertificationRealNameActivity.class);
	}

	/** The media store: a picture file per inserted row, its path in the DATA column. */
	public static class MediaStandIn extends ContentProvider {
		/**
		 * Maps each inserted row id to the file that the DATA column reports for it. Insert only
		 * names the file; the test writes its bytes.
		 */
		final Map<Long, File> files = new HashMap<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Ids are the map's size plus one, so the first insert gets 1 and media1.jpg, and the
			// second gets 2. Since delete removes nothing, ids never repeat.
			long id = files.size() + 1;
			files.put(id, new File(getContext().getCacheDir(), "media" + id + ".jpg"));
			return ContentUris.withAppendedId(uri, id);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Whatever projection is asked for, the cursor has the single DATA column and one row:
			// the path of the file mapped to the URI's id.
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[]{files.get(ContentUris.parseId(uri)).getPath()});
			return cursor;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI is reported as a JPEG image.
			return "image/jpeg";
		}
	}

	@Test
	public void threeIdPhotosOrTheQuickFormGoToReview() throws Exception {
		Run.standIn("standin/account.json");
		Run.login("13900000092", "pass9292");
		// The provider is registered under the authority "media", the one MediaStore URIs use, so
		// the crop's output URI is resolved by MediaStandIn.
		Robolectric.setupContentProvider(MediaStandIn.class, "media");
		// The upload screen is built directly rather than reached from the My tab, after the
		// account fixture is loaded and the user is signed in.
		UploadInfoPicActivity upload = Robolectric.buildActivity(UploadInfoPicActivity.class).setup().get();
		File picked = Run.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "id.png"));
		int[] images = {R.id.certification_real_name_hand_idcard_iv, R.id.certification_real_name_idcard_front_iv,
				R.id.certification_real_name_idcard_back_iv};
		for (int image : images) {
			// pick from the gallery, crop into the media store, then tap the picture again to take it
			upload.findViewById(image).performClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			popup.getContentView().findViewById(R.id.photo_popwindow_pick_ll).performClick();
			IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
			shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
			// Once the gallery result arrives, the activity starts a crop intent. Its EXTRA_OUTPUT
			// is a media URI inserted into MediaStandIn, e.g. media1.jpg for the first slot.
			IntentForResult crop = shadowOf(upload).getNextStartedActivityForResult();
			Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// The test copies the picked picture to the path the provider reports, as a crop
			// would. It also registers a stream on that URI, so the activity reads those bytes
			// when it opens the output.
			try (Cursor c = upload.getContentResolver().query(cropped, null, null, null, null)) {
				c.moveToFirst();
				File file = new File(c.getString(0));
				Files.copy(picked.toPath(), file.toPath());
				shadowOf(upload.getContentResolver()).registerInputStream(cropped, new FileInputStream(file));
			}
			// The crop result carries no data intent, so the activity must rely on the output URI
			// it chose itself.
			shadowOf(upload).receiveResult(crop.intent, Activity.RESULT_OK, null);
			upload.findViewById(image).performClick();
			// The second tap shows a popup again. It is dismissed before the next slot, so that
			// slot's getLatestPopupWindow finds the popup its own tap opened.
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		}
		fill(upload, R.id.doctor_certification_real_name_et, "李华", R.id.doctor_certification_id_card_number_et, "11010119900307002X");
		upload.findViewById(R.id.doctor_certification_real_name_save_btn).performClick();
		// The record appears only after the upload's delayed steps run, so the clock is moved on
		// until it exists.
		later(() -> MyTab.record("certifications", "baseId", 1092) != null);
		// The hand-held, front and back slots give three comma-separated photos.
		assertEquals(3, MyTab.record("certifications", "baseId", 1092).getString("photo").split(",").length);
		// The audit screen is started after the record is saved, so the wait lasts until a started
		// intent names a component.
		later(() -> shadowOf(upload).peekNextStartedActivity().getComponent() != null);
		MyTab.next(upload, AuditingActivity.class);

		// 快速认证: name and ID number alone
		upload.findViewById(R.id.title_right_text).performClick();
		// The title's right text opens CertificationActivity, which asks only for a name and an ID
		// number.
		CertificationActivity quick = MyTab.next(upload, CertificationActivity.class);
		// A 15-digit ID number is used here and is accepted, whereas the real-name form refused a
		// 16-character one.
		fill(quick, R.id.name, "李华", R.id.cardNumber, "110101199003070");
		quick.findViewById(R.id.submit_realname).performClick();
		later(() -> quick.isFinishing());
		// The quick form writes to the same record for base id 1092, replacing its idCardNumber.
		assertEquals("110101199003070", MyTab.record("certifications", "baseId", 1092).getString("idCardNumber"));
		MyTab.next(quick, AuditingActivity.class);
	}
}
