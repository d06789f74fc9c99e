/*
 * API stand-in: the routes for paying an order, my services and chat (see Routes for the table's format).
 * Orders are the collection "orders" (serviceOrderNo, orderId, baseId of the user, doctorId, itemId,
 * totalAmount, payStatus, orderStatus, serviceStatus, isCommented ...); the user's balance is the
 * user's checkoutBalance, the trading password its tradePassword, the points its point; the point
 * rules come from "settings". A payment by balance is a spending bill (billType 3) in "bills".
 */
package standin;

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

final class PayRoutes {
	private PayRoutes() {
	}

	static void init() {
		// fragment/PayFragment, sign/PayActivity
		Routes.user("getAccountInfo.do", PayRoutes::accountInfo);	// GETACCOUNTINFO
		// fragment/PayFragment and the order screens (a free order is confirmed with payType 1)
		Routes.user("confirmToPay.do", PayRoutes::confirmToPay);
		// the payment notice of the billing stand-ins (stubs/standin/pay) for an order or a recharge
		Routes.open("notify.do", PayRoutes::notice);
		// my/MySeverceActivity's pages my/MyAllSeverceActicity
		Routes.user("getMyAllOrderList.do", r -> ApiStandIn.page(r, orders(r, r.p("serviceStatus")), "data"));
		// my/MyServiceDetailsActivity, my/EvaluationActivity
		Routes.user("getOrderDetail.do", PayRoutes::orderDetail);	// ORDER_DETAIL
		Routes.open("cancelMyServe.do", PayRoutes::cancel);	// posts the orderId alone
		Routes.user("confirmFinishedMyServe.do", PayRoutes::confirmFinished);	// CONFIRMFINISHEDMYSERVE
		Routes.user("addEvaluate.do", PayRoutes::evaluate);	// ADDEVALUATE
		Routes.user("authentication.do", r -> {	// AUTHENTICATION: the call of a paid, accepted order
			JSONObject o = order(r, r.p("serviceOrderNo"));
			if (o.optInt("orderStatus") != 1) {
				throw new ApiError("10004", "订单未被接单，不能通话");
			}
			return null;
		});
	}

	static Object accountInfo(Req r) throws Exception {
		JSONObject s = coll("settings").isEmpty() ? new JSONObject() : coll("settings").get(0);
		double balance = r.user.optDouble("checkoutBalance", 0);
		return new JSONObject().put("balance", balance).put("canPayBalance", balance)
				.put("point", r.user.optInt("point"))
				.put("pointDiscountRate", s.optInt("pointDiscountRate", 1))
				.put("usePointLimitMin", s.optInt("usePointLimitMin"))
				.put("usePointMaxRate", s.optInt("usePointMaxRate", 100));
	}

	/**
	 * Pays an order: by balance (payType 1; the trading password unless the amount is 0) at once,
	 * else the answer is the transaction number the billing service is given (Alipay, WeChat, UnionPay).
	 */
	static Object confirmToPay(Req r) throws Exception {
		JSONObject o = order(r, r.p("serviceOrderNo"));
		if (o.optInt("payStatus") % 10 == 1) {
			throw new ApiError("10004", "订单已支付");
		}
		double actualPay = Double.parseDouble(r.p("actualPay").isEmpty() ? "0" : r.p("actualPay"));
		if (!r.p("payType").equals("1")) {
			String tn = String.valueOf(System.currentTimeMillis()) + nextId();
			o.put("serialTn", tn).put("actualPay", actualPay).put("payType", r.p("payType"))
					.put("redpackageId", r.p("redpackageId")).put("redpackageUse", r.p("redpackageUse")).put("useScore", r.p("useScore"));
			return tn;
		}
		double balance = r.user.optDouble("checkoutBalance", 0);
		if (actualPay > 0) {
			if (r.user.optString("tradePassword").isEmpty()) {
				throw new ApiError("10021", "请先设置交易密码");
			}
			if (!r.user.optString("tradePassword").equals(r.p("tradePassword"))) {
				throw new ApiError("10022", "交易密码错误");
			}
			if (actualPay > balance) {
				throw new ApiError("10023", "余额不足");
			}
		}
		r.user.put("checkoutBalance", balance - actualPay);
		o.put("payStatus", o.optInt("payStatus") + 1).put("actualPay", actualPay).put("payType", 1);
		if (actualPay > 0) {
			coll("bills").add(new JSONObject().put("billId", nextId()).put("baseId", r.user.opt("baseId")).put("billType", 3)
					.put("title", o.optString("itemName")).put("amount", actualPay).put("status", 1)
					.put("orderNo", o.optString("serviceOrderNo")).put("createdAt", now()));
		}
		spend(o.put("redpackageId", r.p("redpackageId")).put("redpackageUse", r.p("redpackageUse")).put("useScore", r.p("useScore")));
		return null;
	}

	/**
	 * What a paid order took off its price is spent: the red packet is used (status 2 in WalletRoutes'
	 * "redPackets"), the points worth useScore yuan (at the settings' pointDiscountRate) leave the user's.
	 */
	static void spend(JSONObject order) throws Exception {
		JSONObject p = first(coll("redPackets"), "redPackId", order.optString("redpackageId"));
		if (p != null && !order.optString("redpackageId").isEmpty()) {
			p.put("status", 2);
		}
		JSONObject u = first(coll("users"), "baseId", order.opt("baseId"));
		if (!order.optString("useScore").isEmpty() && u != null) {
			int rate = coll("settings").isEmpty() ? 1 : coll("settings").get(0).optInt("pointDiscountRate", 1);
			u.put("point", u.optInt("point") - (int) Math.round(order.optDouble("useScore", 0) * 100 / rate));
		}
	}

	/**
	 * A billing service's notice that it was paid (orderNo: the order or recharge number, or the
	 * transaction number it was given): the order (or HealthRoutes' scan-to-pay "hospitalOrders" one) is
	 * paid; a recharge (AccountRoutes' "recharges") is paid into the balance (a bill).
	 */
	static Object notice(Req r) throws Exception {
		String no = r.p("orderNo");
		RescueRoutes.notice(no);	// a donation to a rescue case
		for (String orders : new String[]{"orders", "hospitalOrders"}) {
			for (JSONObject o : coll(orders)) {
				if ((no.equals(o.optString("serviceOrderNo")) || no.equals(o.optString("serialTn"))) && o.optInt("payStatus") % 10 == 0) {
					o.put("payStatus", o.optInt("payStatus") + 1);
					spend(o);
				}
			}
		}
		for (JSONObject c : coll("recharges")) {
			if ((no.equals(c.optString("serialNo")) || no.equals(c.optString("serialTn"))) && c.optInt("payStatus") == 0) {
				c.put("payStatus", 1);
				JSONObject u = first(coll("users"), "baseId", c.opt("baseId"));
				u.put("checkoutBalance", u.optDouble("checkoutBalance", 0) + c.optDouble("money", 0));
				coll("bills").add(new JSONObject().put("billId", nextId()).put("baseId", c.opt("baseId")).put("billType", 1)
						.put("title", "账户充值").put("amount", c.optDouble("money", 0)).put("status", 1)
						.put("orderNo", c.optString("serialNo")).put("createdAt", now()));
			}
		}
		return null;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * The user's orders, newest first, as the lists read them (with the doctor's name, title,
	 * department, hospital and photo). serviceStatus 1: the services going on (service status 0 or 1,
	 * not cancelled); 2: the history (finished, 2 to 5, or cancelled); empty: all.
	 */
	static List<JSONObject> orders(Req r, String serviceStatus) throws Exception {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject o : coll("orders")) {
			int s = o.optInt("serviceStatus");
			boolean going = s < 2 && o.optInt("orderStatus") != 2;
			if (o.optString("baseId").equals(r.user.optString("baseId")) && (serviceStatus.isEmpty()
					|| serviceStatus.equals("1") && going || serviceStatus.equals("2") && !going)) {
				JSONObject v = new JSONObject(o.toString());
				JSONObject d = first(coll("doctors"), "doctorId", o.opt("doctorId"));
				v.put("actualName", d == null ? "" : d.optString("actualName"))
						.put("postTitleName", d == null ? "" : d.optString("postTitleName"))
						.put("departmentName", d == null ? "" : d.optString("departmentName"))
						.put("hospitalName", d == null ? "" : d.optString("hospitalName"))
						.put("photo", d == null ? "" : d.optString("photo"))
						.put("item", o.optString("itemName")).put("item_id", o.opt("itemId"))
						.put("serviceStatus", s).put("orderStatus", o.optInt("orderStatus"));
				found.add(0, v);
			}
		}
		return found;
	}

	/** The user's order with this serviceOrderNo, else 10004. */
	static JSONObject order(Req r, String serviceOrderNo) throws ApiError {
		for (JSONObject o : coll("orders")) {
			if (o.optString("serviceOrderNo").equals(serviceOrderNo)
					&& o.optString("baseId").equals(r.user.optString("baseId"))) {
				return o;
			}
		}
		throw new ApiError("10004", "订单不存在");
	}

	/** The order with its doctor's name, title, department, hospital, photo and phone. */
	static Object orderDetail(Req r) throws Exception {
		JSONObject o = new JSONObject(order(r, r.p("orderNo")).toString());
		JSONObject d = first(coll("doctors"), "doctorId", o.opt("doctorId"));
		if (d != null) {
			o.put("doctorName", d.optString("actualName")).put("doctorPostTitle", d.optString("postTitleName"))
					.put("departmentName", d.optString("departmentName")).put("hospitalName", d.optString("hospitalName"))
					.put("doctorPhoto", d.optString("photo")).put("mobile", d.optString("mobile"));
			if (!o.has("stars")) {
				o.put("stars", d.optInt("stars"));
			}
		}
		return o;
	}

	/** Cancels an order the doctor has not taken yet: order status 2. */
	static Object cancel(Req r) throws Exception {
		JSONObject o = first(coll("orders"), "orderId", r.p("orderId"));
		if (o == null) {
			throw new ApiError("10004", "订单不存在");
		}
		if (o.optInt("orderStatus") != 0) {
			throw new ApiError("10004", "医生已接单，不能取消");
		}
		o.put("orderStatus", 2);
		return null;
	}

	/** The user confirms a finished service: service status 4. */
	static Object confirmFinished(Req r) throws Exception {
		JSONObject o = order(r, r.p("orderNo"));
		if (o.optInt("serviceStatus") != 2) {
			throw new ApiError("10004", "服务尚未完成");
		}
		o.put("serviceStatus", 4);
		return null;
	}

	/** One evaluation per confirmed order, kept in "evaluations" for the doctor's page. */
	static Object evaluate(Req r) throws Exception {
		JSONObject o = order(r, r.p("orderNo"));
		if (o.optInt("isCommented") == 1) {
			throw new ApiError("10009", "您已经评价过了");
		}
		JSONObject d = first(coll("doctors"), "doctorId", o.opt("doctorId"));
		coll("evaluations").add(new JSONObject().put("evaluationId", nextId())
				.put("doctorBaseId", d == null ? JSONObject.NULL : d.opt("baseId")).put("orderNo", r.p("orderNo"))
				.put("actualName", r.user.optString("actualName")).put("content", r.p("content"))
				.put("totalOpinion", r.p("totalOpinion")).put("itemId", o.opt("itemId")).put("item", o.optString("itemName"))
				.put("evaluatedDatetime", now()));
		o.put("isCommented", 1);
		return null;
	}
}
