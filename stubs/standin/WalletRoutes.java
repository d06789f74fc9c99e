/*
 * API stand-in: the routes for coupons, medical gold, red packets, points, invitations, followed doctors, favourites (see Routes for the table's format).
 * A user's records carry the user's baseId: "coupons" (couponId, name, value, endTime yyyy-MM-dd, status 1 unused,
 * 2 used, 3 expired), "redPackets" (redPackId, name, value, endTime, discountRate, status 0 not activated,
 * 1 activated, 2 used, 3 expired), "points" (title, point = the change, createdAt). An unused coupon or red
 * packet whose endTime has passed is expired; a red packet is activated once the user has a paid recharge
 * ("recharges", AccountRoutes) of at least 100. Points are exchanged at the settings' pointDiscountRate
 * (100 points give that many yuan of balance), at least the settings' usePointLimitMin at a time.
 * Follows and favourites are "collects" (baseId, objectId, favoriteType: 1 news = "news" newsId, 2 pharmacy =
 * "pharmacies" pharmacyId, 3 doctor = "doctors" baseId). Invited users are the "users", invited doctors the
 * "doctors", whose invitedBy is the user's inviteCode. A user's QR code (image/png) holds the user's shareLinkUrl.
 */
package standin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.imageio.ImageIO;
import standin.ApiStandIn.ApiError;
import standin.ApiStandIn.Raw;
import standin.ApiStandIn.Req;

import static standin.ApiStandIn.coll;
import static standin.ApiStandIn.first;
import static standin.ApiStandIn.list;
import static standin.ApiStandIn.page;
import static standin.ApiStandIn.select;
import static standin.Routes.open;
import static standin.Routes.user;

final class WalletRoutes {
	private WalletRoutes() {
	}

	static void init() {
		// fragment/mypage/MyCoupon*Fragmen, MyCoupons*; home/RedPacketListActivity (status 1: the usable ones)
		user("getCouponList.do", r -> mine(r, "coupons", false));
		// fragment/mypage/MyMedicalGold*, MyRedPacage*Fragmen; home/RedPacketListActivity (status 0: the usable ones)
		user("getRedPacketList.do", r -> mine(r, "redPackets", true));
		// fragment/mypage/MyPointRecordFragment, my/PointExchangeActivity
		user("getPointList.do", list("points", "@baseId"));
		user("exchangePoint.do", WalletRoutes::exchange);
		// my/SPDoctorMypageFunctionPopularizeActivity, MyInviteActivity, ShareActivity
		user("getMyInviteInfo.do", r -> new JSONObject().put("numberUser", invited(r, "users").size())
				.put("numberDoctor", invited(r, "doctors").size()).put("inviteCode", r.user.optString("inviteCode")));
		user("getMyInviteList.do", WalletRoutes::inviteList);
		open("getShareLink", WalletRoutes::shareLink);
		open("getQrCode.do", WalletRoutes::qrCode);	// myQrCodeURL: GET, baseId alone; read by a Volley ImageRequest
		// my/MyAttentionActivity (favoriteType 3), MyCollectionActivity (1 news, 2 pharmacies)
		user("getMyCollectList.do", WalletRoutes::collectList);
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static JSONObject settings() {
		return coll("settings").isEmpty() ? new JSONObject() : coll("settings").get(0);
	}

	/** The status a coupon or red packet has today. */
	static int status(Req r, JSONObject rec, boolean redPacket) {
		int s = rec.optInt("status");
		if (s <= 1 && rec.optString("endTime").compareTo(today()) < 0) {
			return 3;
		}
		if (s == 0 && redPacket) {
			for (JSONObject c : select(r, "recharges", new String[]{"@baseId"}, true)) {
				if (c.optInt("payStatus") == 1 && c.optDouble("money", 0) >= 100) {
					return 1;
				}
			}
		}
		return s;
	}

	/** A page of the user's coupons or red packets of a status; red packets' status 0 (unused) takes in the activated ones. */
	static Object mine(Req r, String collection, boolean redPacket) throws Exception {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject rec : select(r, collection, new String[]{"@baseId"}, true)) {
			int s = status(r, rec, redPacket);
			int group = redPacket && s == 1 ? 0 : s;
			if (r.p("status").isEmpty() || String.valueOf(group).equals(r.p("status"))) {
				JSONObject v = new JSONObject(rec.toString()).put("status", s);
				// home/RedPacketListActivity's Coupon reads a coupon's value and endTime as money and limitTime
				found.add(redPacket ? v : v.put("money", rec.opt("value")).put("limitTime", rec.opt("endTime")));
			}
		}
		return page(r, found, "data");
	}

	static Object exchange(Req r) throws Exception {
		JSONObject s = settings();
		int point = r.num("point", 0);
		if (point <= 0 || point < s.optInt("usePointLimitMin")) {
			throw new ApiError("10006", "兑换积分不能少于" + s.optInt("usePointLimitMin") + "积分");
		}
		if (point > r.user.optInt("point")) {
			throw new ApiError("10009", "积分不足");
		}
		double money = point * s.optInt("pointDiscountRate", 1) / 100.0;
		r.user.put("point", r.user.optInt("point") - point);
		r.user.put("checkoutBalance", r.user.optDouble("checkoutBalance", 0) + money);
		coll("points").add(0, new JSONObject().put("baseId", r.user.opt("baseId")).put("title", "积分兑换")
				.put("point", -point).put("createdAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		return new JSONObject().put("point", r.user.optInt("point")).put("money", money);
	}

	static List<JSONObject> invited(Req r, String collection) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject o : coll(collection)) {
			if (!r.user.optString("inviteCode").isEmpty() && r.user.optString("inviteCode").equals(o.optString("invitedBy"))) {
				found.add(o);
			}
		}
		return found;
	}

	/** type 1 the users, 2 the doctors invited, as MyInviteInfoDoc: createdAt (when they joined), actualName, postTitleName, photo. */
	static Object inviteList(Req r) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject o : invited(r, r.p("type").equals("2") ? "doctors" : "users")) {
			rows.add(new JSONObject().put("createdAt", o.optString("registDate", o.optString("createdAt")))
					.put("actualName", o.optString("actualName")).put("postTitleName", o.optString("postTitleName"))
					.put("photo", o.optString("photo")));
		}
		return page(r, rows, "data");
	}

	/** ShareActivity's link (GET, id = userId): the text, the register page's query with the invite code, the code, the title. */
	static Object shareLink(Req r) throws Exception {
		JSONObject u = first(coll("users"), "userId", r.p("id"));
		if (u == null) {
			throw new ApiError("10001", "用户不存在");
		}
		JSONObject v = Routes.view(u);
		return new JSONObject().put("linkText", v.optString("shareLinkText")).put("title", v.optString("shareTitle"))
				.put("url", "?inviteCode=" + u.optString("inviteCode")).put("inviteCode", u.optString("inviteCode"));
	}

	/** The user's invite link (shareLinkUrl) as a QR code, a PNG of 150x150, the most the app's ImageRequest keeps unscaled. */
	static Object qrCode(Req r) throws Exception {
		JSONObject u = first(coll("users"), "baseId", r.p("baseId"));
		if (u == null) {
			throw new ApiError("10001", "用户不存在");
		}
		BitMatrix code = new QRCodeWriter().encode(Routes.view(u).optString("shareLinkUrl"), BarcodeFormat.QR_CODE, 150, 150);
		BufferedImage image = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xffffff);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return new Raw("image/png", png.toByteArray());
	}

	/** The records the user follows or keeps of a favoriteType, newest first, as one array. */
	static Object collectList(Req r) throws Exception {
		String[][] kinds = {{"news", "newsId"}, {"pharmacies", "pharmacyId"}, {"doctors", "baseId"}};
		int type = r.num("favoriteType", 0);
		if (type < 1 || type > 3) {
			throw new ApiError("10006", "参数错误: favoriteType");
		}
		JSONArray out = new JSONArray();
		List<JSONObject> collects = select(r, "collects", new String[]{"@baseId", "favoriteType"}, true);
		for (int i = collects.size() - 1; i >= 0; i--) {
			JSONObject o = first(coll(kinds[type - 1][0]), kinds[type - 1][1], collects.get(i).opt("objectId"));
			if (o != null) {
				out.put(o);
			}
		}
		return out;
	}
}
