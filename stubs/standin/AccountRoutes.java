/*
 * API stand-in: the routes for the My tab: profile, addresses, fans, certification, balance, bills, bank cards (see Routes for the table's format).
 * A user's records carry the user's baseId: "addresses" (addressId, contact, tel1, tel2, address, isDefault),
 * "fans" (the doctors following the user), "certifications" (idCardName, idCardNumber, photo, applyStatus,
 * result = the reason given on a refusal), "bankCards" (bankAccountId, bankCode, bankName, iconUrl, account,
 * accountName, phoneNumber, isDefault), "bills" (billType 1 top-up, 2 withdrawal, 3 spending, 4 invite income;
 * title, amount, createdAt, orderNo, status), "recharges" (serialNo, serialTn, money, payType). Banks are "banks"
 * (bankCode, bankName, iconUrl), provinces and cities "areas" (areaId, name, code, parentId 0 for a province).
 * The balance is the user's checkoutBalance (as PayRoutes reads it), the trading password its tradePassword;
 * the withdrawal limits come from "settings".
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

import static standin.ApiStandIn.all;
import static standin.ApiStandIn.coll;
import static standin.ApiStandIn.delete;
import static standin.ApiStandIn.first;
import static standin.ApiStandIn.nextId;
import static standin.ApiStandIn.page;
import static standin.ApiStandIn.select;
import static standin.ApiStandIn.update;
import static standin.ApiStandIn.upload;
import static standin.Routes.open;
import static standin.Routes.user;

final class AccountRoutes {
	private AccountRoutes() {
	}

	static void init() {
		// my/MyInfoActivity (also my/AddFamilyMemberActivity, setting/FeedBackActivity)
		open("upload.do", upload());	// loadHeadPortraitURL: field "file", the answer is its URL
		open("changeUserInfo.do", AccountRoutes::changeUserInfo);	// changeUserInfoURL: posts baseId, no token
		// my/MyReceiveAddressActivity, home/AddAddressActivity, home/MyAddressActivity, home/ShangMenActivity:
		// they post the baseId (or the addressId) alone
		open("getAddressList.do", r -> new JSONArray(select(r, "addresses", new String[]{"baseId"}, true)));	// getAddressURL
		open("setDefaultAddressInfo.do", AccountRoutes::setDefaultAddress);	// settingDefaultAddressURL
		open("deleteAddressInfo.do", delete("addresses", "addressId"));	// deleteAddressURL
		open("addAddressInfo.do", AccountRoutes::addAddress);
		open("updateAddressInfo.do", update("addresses", "addressId"));
		// my/MyFansMessageActivity
		user("getMyFans.do", r -> page(r, select(r, "fans", new String[]{"@baseId"}, true), "data"));	// GET_MY_FANS
		// my/CertificationRealNameActivity, CertificationActivity, UploadInfoPicActivity; my/AuditingActivity
		user("idCertification.do", AccountRoutes::certify);	// submitCertificationURL
		user("getIdCertification.do", AccountRoutes::certification);	// GETIDCERTIFICATION
		// my/MyBalanceActivity, MyBalanceDepositActivity, MyBalanceWithdrawActivity
		user("getAccountBalance.do", AccountRoutes::balance);
		user("createRechargeOrder.do", AccountRoutes::recharge);
		user("createWithdrawOrder.do", AccountRoutes::withdraw);
		// fragment/MyBillAllFragment (and MyBillCZ/TX/XF/YQFragment)
		user("getBillList.do", AccountRoutes::bills);
		// my/MyBankCardActivity, CertificationBankActivity, MyAccountSelectBankActivity, MyBankSelectCityActivity
		open("getBankList.do", all("banks"));	// getBankListURL
		user("getBankCardList.do", r -> new JSONArray(select(r, "bankCards", new String[]{"@baseId"}, true)));	// getBankCarListURL
		user("cancelBindingBankCard.do", AccountRoutes::unbindCard);	// cancleBindingBankURL
		user("setDefaultBankCard.do", AccountRoutes::defaultCard);	// settingAndCancleDefaultCardURL
		user("bindingBankCard.do", AccountRoutes::bindCard);	// bindingBankCardURL
		open("getProvinceList.do", r -> areas(0));	// getCityProvinceUrl
		open("getCityList.do", r -> areas(r.num("areaId", -1)));	// getCityUrbanUrl
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static JSONObject userOf(Req r) throws ApiError {
		JSONObject u = first(coll("users"), "baseId", r.p("baseId"));
		if (u == null) {
			throw new ApiError("10001", "用户不存在");
		}
		return u;
	}

	// ---------------------------------------------------------------- profile and addresses

	/** Name, gender, birthday, mobile and (when posted) photo of the user of the baseId. */
	static Object changeUserInfo(Req r) throws Exception {
		JSONObject u = userOf(r);
		for (String f : new String[]{"actualName", "gender", "birthday", "mobile", "photo"}) {
			if (r.params.containsKey(f)) {
				u.put(f, r.p(f));
			}
		}
		return null;
	}

	/** The user's first address is the default one. */
	static Object addAddress(Req r) throws Exception {
		userOf(r);
		boolean first = select(r, "addresses", new String[]{"baseId"}, true).isEmpty();
		JSONObject a = new JSONObject().put("addressId", nextId()).put("baseId", r.p("baseId"))
				.put("contact", r.p("contact")).put("tel1", r.p("tel1")).put("tel2", JSONObject.NULL)
				.put("address", r.p("address")).put("isDefault", first ? 1 : 0).put("createdAt", System.currentTimeMillis());
		coll("addresses").add(a);
		return a;
	}

	/** This address becomes the default, the user's others not. */
	static Object setDefaultAddress(Req r) throws Exception {
		JSONObject a = first(coll("addresses"), "addressId", r.p("addressId"));
		if (a == null || !a.optString("baseId").equals(r.p("baseId"))) {
			throw new ApiError("10004", "地址不存在");
		}
		for (JSONObject o : select(r, "addresses", new String[]{"baseId"}, true)) {
			o.put("isDefault", o == a ? 1 : 0);
		}
		return null;
	}

	// ---------------------------------------------------------------- certification

	/** A real-name application: the user's status becomes 1 (submitted) until it is reviewed. */
	static Object certify(Req r) throws Exception {
		if (r.p("idCardName").isEmpty() || r.p("idCardNumber").isEmpty()) {
			throw new ApiError("10006", "姓名和身份证号不能为空");
		}
		coll("certifications").removeAll(select(r, "certifications", new String[]{"@baseId"}, true));
		JSONObject c = new JSONObject().put("baseId", r.user.opt("baseId")).put("idCardName", r.p("idCardName"))
				.put("idCardNumber", r.p("idCardNumber")).put("photo", r.p("photo")).put("applyStatus", 1)
				.put("result", "").put("createdAt", now());
		coll("certifications").add(c);
		r.user.put("realnameAuthStatus", "1");
		return null;
	}

	static Object certification(Req r) throws Exception {
		List<JSONObject> found = select(r, "certifications", new String[]{"@baseId"}, true);
		if (found.isEmpty()) {
			throw new ApiError("10004", "没有认证申请");
		}
		return found.get(0);
	}

	// ---------------------------------------------------------------- balance, recharge, withdrawal, bills

	static JSONObject settings() {
		return coll("settings").isEmpty() ? new JSONObject() : coll("settings").get(0);
	}

	static double frozen(Req r) {
		double sum = 0;
		for (JSONObject b : select(r, "bills", new String[]{"@baseId"}, true)) {
			if (b.optInt("billType") == 2 && b.optInt("status") == 0) {
				sum += b.optDouble("amount", 0);
			}
		}
		return sum;
	}

	/** The balance, what may be drawn of it (all of it), the withdrawals not yet paid out and the limits. */
	static Object balance(Req r) throws Exception {
		JSONObject s = settings();
		double balance = r.user.optDouble("checkoutBalance", 0);
		JSONObject limits = new JSONObject().put("withdrawFrozen", frozen(r)).put("realCandrawMoney", balance)
				.put("drawCashLimitMin", s.optDouble("drawCashLimitMin", 0))
				.put("drawCashLimitMax", s.optDouble("drawCashLimitMax", 50000))
				.put("withdrawTotalLimit", s.optInt("withdrawTotalLimit", 0))
				.put("withdrawTimeLimit", s.optInt("withdrawTimeLimit", 0))
				.put("canDrawInviteAward", s.optInt("canDrawInviteAward", 0))
				.put("inviteDrawLimit", s.optDouble("inviteDrawLimit", 0));
		return new JSONObject().put("balance", balance).put("unsettledMoney", r.user.optDouble("unsettledMoney", 0))
				.put("withdrawLimits", limits);
	}

	/** A recharge order, unpaid: the balance grows only when the billing service reports it paid. */
	static Object recharge(Req r) throws Exception {
		double money;
		try {
			money = Double.parseDouble(r.p("money"));
		} catch (NumberFormatException e) {
			throw new ApiError("10006", "充值金额不正确");
		}
		if (money <= 0) {
			throw new ApiError("10006", "充值金额不正确");
		}
		String serialNo = "CZ" + System.currentTimeMillis() + nextId();
		String serialTn = String.valueOf(System.currentTimeMillis()) + nextId();
		coll("recharges").add(new JSONObject().put("baseId", r.user.opt("baseId")).put("serialNo", serialNo)
				.put("serialTn", serialTn).put("money", money).put("payType", r.p("payType")).put("payStatus", 0)
				.put("createdAt", now()));
		return new JSONObject().put("serialNo", serialNo).put("serialTn", serialTn);
	}

	/**
	 * A withdrawal to one of the user's cards, with the trading password, within the balance and the
	 * limits: the money leaves the balance and stays frozen (a withdrawal bill, status 0) until paid out.
	 */
	static Object withdraw(Req r) throws Exception {
		if (r.user.optString("tradePassword").isEmpty()) {
			throw new ApiError("10021", "请先设置交易密码");
		}
		if (!r.user.optString("tradePassword").equals(r.p("tradePassword"))) {
			throw new ApiError("10022", "交易密码错误");
		}
		JSONObject card = first(coll("bankCards"), "bankAccountId", r.p("bankAccountId"));
		if (card == null || !card.optString("baseId").equals(r.user.optString("baseId"))) {
			throw new ApiError("10004", "银行卡不存在");
		}
		double money;
		try {
			money = Double.parseDouble(r.p("money"));
		} catch (NumberFormatException e) {
			throw new ApiError("10006", "提现金额不正确");
		}
		double balance = r.user.optDouble("checkoutBalance", 0);
		JSONObject s = settings();
		if (money <= 0 || money < s.optDouble("drawCashLimitMin", 0) || money > s.optDouble("drawCashLimitMax", 50000)) {
			throw new ApiError("10006", "提现金额超出限额");
		}
		if (money > balance) {
			throw new ApiError("10023", "余额不足");
		}
		r.user.put("checkoutBalance", balance - money);
		String orderNo = "TX" + System.currentTimeMillis() + nextId();
		coll("bills").add(new JSONObject().put("billId", nextId()).put("baseId", r.user.opt("baseId")).put("billType", 2)
				.put("title", "提现到" + card.optString("bankName")).put("amount", money).put("status", 0)
				.put("orderNo", orderNo).put("bankAccountId", card.opt("bankAccountId")).put("createdAt", now()));
		return new JSONObject().put("orderNo", orderNo);
	}

	/** The user's bills of one type (0: all), newest first, between startDate and endDate when given. */
	static Object bills(Req r) throws Exception {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject b : select(r, "bills", new String[]{"@baseId"}, true)) {
			String day = b.optString("createdAt");
			if ((r.num("billType", 0) == 0 || b.optInt("billType") == r.num("billType", 0))
					&& (r.p("startDate").isEmpty() || day.compareTo(r.p("startDate")) >= 0)
					&& (r.p("endDate").isEmpty() || day.substring(0, Math.min(10, day.length())).compareTo(r.p("endDate")) <= 0)) {
				found.add(0, b);
			}
		}
		return page(r, found, "data");
	}

	// ---------------------------------------------------------------- bank cards

	static JSONObject card(Req r) throws ApiError {
		JSONObject c = first(coll("bankCards"), "bankAccountId", r.p("bankAccountId"));
		if (c == null || !c.optString("baseId").equals(r.user.optString("baseId"))) {
			throw new ApiError("10004", "银行卡不存在");
		}
		return c;
	}

	static Object unbindCard(Req r) throws Exception {
		coll("bankCards").remove(card(r));
		return null;
	}

	/** Sets the card as the default one, or, when it is already, clears it. */
	static Object defaultCard(Req r) throws Exception {
		JSONObject c = card(r);
		boolean set = c.optInt("isDefault") != 1;
		for (JSONObject o : select(r, "bankCards", new String[]{"@baseId"}, true)) {
			o.put("isDefault", 0);
		}
		c.put("isDefault", set ? 1 : 0);
		return null;
	}

	static Object bindCard(Req r) throws Exception {
		JSONObject bank = first(coll("banks"), "bankCode", r.p("bankCode"));
		if (bank == null) {
			throw new ApiError("10006", "请选择银行");
		}
		if (!r.p("account").matches("\\d{16}|\\d{19}")) {
			throw new ApiError("10006", "银行卡号不正确");
		}
		for (JSONObject c : select(r, "bankCards", new String[]{"@baseId"}, true)) {
			if (c.optString("account").equals(r.p("account"))) {
				throw new ApiError("10003", "该银行卡已绑定");
			}
		}
		coll("bankCards").add(new JSONObject().put("bankAccountId", nextId()).put("baseId", r.user.opt("baseId"))
				.put("bankCode", bank.opt("bankCode")).put("bankName", bank.optString("bankName"))
				.put("iconUrl", bank.opt("iconUrl")).put("account", r.p("account"))
				.put("accountName", r.p("accountName")).put("phoneNumber", r.p("phoneNumber")).put("isDefault", 0));
		r.user.put("hasBankAuthStatus", "1");
		return null;
	}

	/** The provinces (parentId 0) or the cities of one. */
	static Object areas(int parentId) {
		JSONArray out = new JSONArray();
		for (JSONObject a : coll("areas")) {
			if (a.optInt("parentId") == parentId) {
				out.put(a);
			}
		}
		return out;
	}
}
