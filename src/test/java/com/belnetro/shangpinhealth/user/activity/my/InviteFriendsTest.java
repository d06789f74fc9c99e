/*
 * Tests the invite screens: counts, invite code and QR image on the popularize page, sharing
 * through InviteShareDialog, and MyInviteActivity's lists of invited users and doctors. It also
 * covers ShareActivity and InviteRuleActivity, which are built directly. tap selects a platform
 * cell in either share grid. qrText decodes the image view's bitmap with ZXing, so the test can
 * wait for the generated code and then check its text.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiStandIn;

/** Invite friends: SPDoctorMypageFunctionPopularizeActivity, InviteShareDialog, MyInviteActivity; ShareActivity, InviteRuleActivity. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {
	@After
	public void stop() {
		ApiStandIn.stop();
	}

	/** Taps a platform of the share grid (0 QQ, 1 Weibo, 2 WeChat Moments, 3 WeChat). */
	private static void tap(GridView grid, int platform) {
		// A cell view is built from the adapter and clicked, with the platform index passed as
		// both position and id.
		grid.performItemClick(grid.getAdapter().getView(platform, null, grid), platform, platform);
	}

	/** The text of the QR code the image view shows; null while it shows none (the layout's placeholder). */
	private static String qrText(ImageView view) throws Exception {
		// The bitmap's ARGB pixels are fed to a luminance source, binarized and decoded as a QR
		// code. NotFoundException returns null, which is what the placeholder gives until the code
		// is drawn.
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}

	@Test
	public void myInviteCodeTheInvitedAndASharedInvitation() throws Exception {
		MainActivity main = WalletTab.start();
		SPDoctorMypageFunctionPopularizeActivity invite = MyTab.open(main, R.id.mypage_invite_rl,
				SPDoctorMypageFunctionPopularizeActivity.class);
		// The counts load asynchronously; the wait on the user count covers the doctor count and
		// the invite code as well.
		Run.until(() -> Run.text(invite, R.id.mypage_popularze_count_user_tv).equals("2"));
		assertEquals("1", Run.text(invite, R.id.mypage_popularze_count_doc_tv));
		assertEquals("我的邀请码：SP1101", Run.text(invite, R.id.mypage_tuiguang_yaoqingmatv));
		ImageView code = (ImageView) invite.findViewById(R.id.mypage_tuiguang_erweimaiv);
		Run.until(() -> qrText(code) != null);
		// The QR code must encode the registration link that ends in this account's invite code.
		assertEquals("http://203.0.113.10/shangpin/regist/register.jsp?inviteCode=SP1101", qrText(code));

		invite.findViewById(R.id.mypage_tuiguang_sharebt).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		// Tapping platform 3 closes the dialog at once. The success toast arrives later, so the
		// test waits for it.
		tap((GridView) share.findViewById(R.id.share_gridview), 3);
		assertFalse(share.isShowing());
		Run.until(() -> "分享成功".equals(MyTab.toast()));

		// The row shows only its label, and tapping it opens the users' list.
		assertEquals(Arrays.asList("邀请的用户"), Run.texts(invite.findViewById(R.id.mypage_invite_user)));
		invite.findViewById(R.id.mypage_invite_user).performClick();
		MyInviteActivity users = MyTab.next(invite, MyInviteActivity.class);
		ListView userList = (ListView) users.findViewById(R.id.my_invite_lv);
		Run.until(() -> userList.getCount() == 2);
		assertEquals(Arrays.asList("张伟", "2016-02-10 08:30:00"), Run.texts(MyTab.row(userList, 0)));
		assertEquals("王静", Run.texts(MyTab.row(userList, 1)).get(0));

		invite.findViewById(R.id.mypage_invite_health_care).performClick();
		MyInviteActivity doctors = MyTab.next(invite, MyInviteActivity.class);
		// The doctors' list is opened with the INVITEHEALTHCARE id extra, and it loads one doctor
		// with name, time and title.
		assertEquals(SPDoctorMypageFunctionPopularizeActivity.INVITEHEALTHCARE, doctors.getIntent().getIntExtra("id", 0));
		ListView doctorList = (ListView) doctors.findViewById(R.id.my_invite_lv);
		Run.until(() -> doctorList.getCount() == 1);
		assertEquals(Arrays.asList("李秀英", "2016-03-02 10:00:00", "副主任医师"), Run.texts(MyTab.row(doctorList, 0)));
	}

	/** The promotion page and the invite rules: nothing in the app opens them, the host does. */
	@Test
	public void thePromotionPageSharesTheInviteLink() throws Exception {
		Run.standIn("standin/wallet.json");
		Run.login("13900000101", "pass0101");
		// ShareActivity is built directly after the wallet fixture is loaded and the user is
		// signed in.
		ShareActivity promotion = Robolectric.buildActivity(ShareActivity.class).setup().get();
		promotion.findViewById(R.id.mypage_tuiguang_sharebt).performClick();
		// A one-element array holds the popup, so the lambda can store it while Run.until polls.
		PopupWindow[] popup = new PopupWindow[1];
		Run.until(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null);
		tap((GridView) popup[0].getContentView().findViewById(R.id.share_gridview), 0);
		// Choosing platform 0 closes the popup, and the wait lasts until it is no longer showing.
		Run.until(() -> !popup[0].isShowing());

		InviteRuleActivity rules = Robolectric.buildActivity(InviteRuleActivity.class).setup().get();
		assertEquals("邀请规则", Run.text(rules, R.id.title_text));
	}
}
