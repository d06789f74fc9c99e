/*
 * API stand-in: the routes for the rescue (help) tab (see Routes for the table's format).
 * Rescue cases are "rescueApplies" (HelpInfo's fields: rescueApplyId, baseId of the applicant,
 * donee, rescueStatusId 0 new / 1 under review / 2 approved / 3 rejected / 4 raising money /
 * 5 rescue going on / 6 ended, currentAmount, targetAmount, imageList, delFlag 1 = cancelled ...);
 * the current campaign is Routes' getCurrentRescueSubject.do. A case's progress news is
 * "rescueNews", its donations "donations" (payStatus 1 = paid; a paid one adds to the case's
 * currentAmount), its messages of support "rescueComments". A donation by balance is a spending
 * bill (billType 3) in "bills", as PayRoutes does for orders.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import standin.ApiStandIn.ApiError;
import standin.ApiStandIn.Req;

import static standin.ApiStandIn.coll;
import static standin.ApiStandIn.first;
import static standin.ApiStandIn.nextId;
import static standin.ApiStandIn.page;

final class RescueRoutes {
	private RescueRoutes() {
	}

	static void init() {
		// fragment/help/HelpDynamicFragment (1), LovePersonFragment (2), LoveMessageFragment (3)
		Routes.open("getRescueExtraInfo.do", RescueRoutes::extraInfo);
		// sign/PayActivity, paymentType 0 (the billing stand-ins' notice is PayRoutes' notify.do)
		Routes.user("submitDonationOrder.do", RescueRoutes::donate);
		// help/HelpMessageActivity
		Routes.user("submitRescueComment.do", RescueRoutes::comment);
		// help/StartHelpActivity (its photos go to InquiryRoutes' multiUpload.do first)
		Routes.user("submitRescueApply.do", RescueRoutes::apply);
		// fragment/help/HelpProceedFragment: mine (1 started by me, 2 I donated to), history (1 going on, 2 ended)
		Routes.user("getMyRescueList.do", RescueRoutes::mine);
		Routes.open("getRescueHistoryList.do", r -> page(r, cases(r.p("type").equals("1") ? "45" : "6", null), "rescueApplyList"));
		// help/HelpProceedDetailsActivity
		Routes.user("cancelRescueApply.do", RescueRoutes::cancel);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static double amount(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static JSONObject rescue(String rescueApplyId) throws ApiError {
		JSONObject a = first(coll("rescueApplies"), "rescueApplyId", rescueApplyId);
		if (a == null || a.optInt("delFlag") == 1) {
			throw new ApiError("10004", "救助不存在");
		}
		return a;
	}

	/** Newest first: the records of a collection for one case (and, for donations, paid ones). */
	static List<JSONObject> of(String collection, String rescueApplyId, boolean paidOnly) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject o : coll(collection)) {
			if (o.optString("rescueApplyId").equals(rescueApplyId) && (!paidOnly || o.optInt("payStatus") == 1)) {
				found.add(0, o);
			}
		}
		return found;
	}

	static Object extraInfo(Req r) throws Exception {
		String id = r.p("rescueApplyId");
		rescue(id);
		switch (r.p("type")) {
			case "1":
				return page(r, of("rescueNews", id, false), "dynamicNewsList");
			case "2":
				return page(r, of("donations", id, true), "rescueDonationUserList");
			case "3":
				return page(r, of("rescueComments", id, false), "rescueCommentList");
		}
		throw new ApiError("10006", "参数错误: type");
	}

	/** The cases (not cancelled) whose status is one of the digits of statuses, newest first; of one applicant if baseId. */
	static List<JSONObject> cases(String statuses, String baseId) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject a : coll("rescueApplies")) {
			if (a.optInt("delFlag") != 1 && (statuses == null || statuses.contains(a.optString("rescueStatusId")))
					&& (baseId == null || baseId.equals(a.optString("baseId")))) {
				found.add(0, a);
			}
		}
		return found;
	}

	static Object mine(Req r) throws Exception {
		String baseId = r.user.optString("baseId");
		if (r.p("type").equals("1")) {
			return page(r, cases(null, baseId), "rescueApplyList");
		}
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject a : cases(null, null)) {
			for (JSONObject d : of("donations", a.optString("rescueApplyId"), true)) {
				if (d.optString("baseId").equals(baseId)) {
					found.add(a);
					break;
				}
			}
		}
		return page(r, found, "rescueApplyList");
	}

	/**
	 * A donation to a case: by balance (payType 1, with the trading password) it is paid at once,
	 * else its number is handed to the billing service and it is paid on that service's notice.
	 */
	static Object donate(Req r) throws Exception {
		JSONObject a = rescue(r.p("rescueApplyId"));
		double amount = amount(r.p("donateAmount"));
		if (amount <= 0) {
			throw new ApiError("10006", "请输入有效金额");
		}
		String no = "09" + System.currentTimeMillis() + nextId();
		JSONObject d = new JSONObject().put("donationId", nextId()).put("rescueApplyId", a.opt("rescueApplyId"))
				.put("baseId", r.user.opt("baseId")).put("actualName", r.user.optString("actualName"))
				.put("donorType", 1).put("donateAmount", amount).put("payType", r.p("payType"))
				.put("orderNoStr", no).put("serialTn", no + "01").put("payStatus", 0).put("createdAt", now());
		if (r.p("payType").equals("1")) {
			double balance = r.user.optDouble("checkoutBalance", 0);
			if (r.user.optString("tradePassword").isEmpty()) {
				throw new ApiError("10021", "请先设置交易密码");
			}
			if (!r.user.optString("tradePassword").equals(r.p("tradePassword"))) {
				throw new ApiError("10022", "交易密码错误");
			}
			if (amount > balance) {
				throw new ApiError("10023", "余额不足");
			}
			r.user.put("checkoutBalance", balance - amount);
			coll("bills").add(new JSONObject().put("billId", nextId()).put("baseId", r.user.opt("baseId")).put("billType", 3)
					.put("title", "爱心捐助").put("amount", amount).put("status", 1).put("orderNo", no).put("createdAt", now()));
			paid(d);
		}
		coll("donations").add(d);
		return new JSONObject().put("orderNoStr", no).put("serialTn", d.optString("serialTn"));
	}

	/** A billing service's notice (PayRoutes' notify.do) for a donation's number or transaction number. */
	static void notice(String no) throws Exception {
		for (JSONObject d : coll("donations")) {
			if ((no.equals(d.optString("orderNoStr")) || no.equals(d.optString("serialTn"))) && d.optInt("payStatus") == 0) {
				paid(d);
			}
		}
	}

	static void paid(JSONObject d) throws Exception {
		d.put("payStatus", 1).put("donatedDatetime", now());
		JSONObject a = first(coll("rescueApplies"), "rescueApplyId", d.opt("rescueApplyId"));
		a.put("currentAmount", a.optDouble("currentAmount", 0) + d.optDouble("donateAmount"));
	}

	static Object comment(Req r) throws Exception {
		JSONObject a = rescue(r.p("rescueApplyId"));
		if (r.p("comment").trim().isEmpty()) {
			throw new ApiError("10006", "爱心留言不能为空");
		}
		JSONObject c = new JSONObject().put("commentId", nextId()).put("rescueApplyId", a.opt("rescueApplyId"))
				.put("baseId", r.user.opt("baseId")).put("actualName", r.user.optString("actualName"))
				.put("comment", r.p("comment")).put("createdAt", now());
		coll("rescueComments").add(c);
		return c;
	}

	/** A new rescue request (status 0, waiting for review) with its proof photos, the URLs multiUpload.do gave. */
	static Object apply(Req r) throws Exception {
		if (r.p("photos").isEmpty()) {
			throw new ApiError("10006", "请至少选择一张证明图片");
		}
		JSONObject a = new JSONObject().put("rescueApplyId", nextId()).put("baseId", r.user.opt("baseId"));
		for (String f : new String[]{"donee", "idCard", "address", "mobile", "urgentTel", "reason", "videoUrl"}) {
			a.put(f, r.p(f));
		}
		a.put("age", r.num("age", 0)).put("gender", r.num("gender", 0))
				.put("targetAmount", amount(r.p("targetAmount"))).put("currentAmount", 0).put("lovePoint", 0)
				.put("imageList", new JSONArray(r.p("photos").split(","))).put("rescueStatusId", 0).put("delFlag", 0)
				.put("applyDatetime", now()).put("createdAt", now()).put("updatedAt", now());
		coll("rescueApplies").add(a);
		return a;
	}

	/** The applicant cancels a request not yet reviewed (status 0 or 1). */
	static Object cancel(Req r) throws Exception {
		JSONObject a = rescue(r.p("rescueApplyId"));
		if (!a.optString("baseId").equals(r.user.optString("baseId"))) {
			throw new ApiError("10004", "救助不存在");
		}
		if (a.optInt("rescueStatusId") > 1) {
			throw new ApiError("10004", "救助已审核，不能取消");
		}
		a.put("delFlag", 1).put("updatedAt", now());
		return null;
	}
}
