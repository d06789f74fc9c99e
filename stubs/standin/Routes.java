/*
 * API stand-in: the route table. One entry per API path, keyed by the path's last segment
 * (the same name under /shangpin/, /app/, /api/ or /healthapp/ is one route); where two paths
 * share a last segment, the key is the last two ("register/getValidateCode.do"), which is
 * looked up first. An entry is
 * open(...) (no user needed) or user(...) (answers 10007 without a valid tokenId/token), with
 * a generic handler from ApiStandIn (list, listAs, all, get, add, update, delete, upload) or a
 * method below where the path needs logic. A handler's result is answered in the envelope with the
 * route's message ("操作成功" unless set), or as it is when it is a Raw (an image).
 */
package standin;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import standin.ApiStandIn.ApiError;
import standin.ApiStandIn.Handler;
import standin.ApiStandIn.Req;
import standin.ApiStandIn.Route;

import static standin.ApiStandIn.all;
import static standin.ApiStandIn.coll;
import static standin.ApiStandIn.first;
import static standin.ApiStandIn.get;
import static standin.ApiStandIn.list;
import static standin.ApiStandIn.listAs;
import static standin.ApiStandIn.nextId;
import static standin.ApiStandIn.smsCodes;

class Routes {

	static final Map<String, Route> TABLE = new HashMap<>();

	static void open(String name, Handler h) {
		TABLE.put(name, new Route(false, h));
	}

	static void user(String name, Handler h) {
		TABLE.put(name, new Route(true, h));
	}

	static {
		// sign/LoginActivity, RegisterActivity, RegisterSetPwActivity, WriteInfoActivity, ForgetPassWordActivity
		open("login.do", Routes::login);	// ApiConstants.loginURL
		open("userExist.do", r -> new JSONObject().put("exists", String.valueOf(findUser(r) != null)));	// userExistURL
		open("thirdLogin.do", Routes::thirdLogin);	// ThirdLoginURL
		open("register/getValidateCode.do", r -> sendCode(r, false));	// phoneCodeURl
		open("password/getValidateCode.do", r -> sendCode(r, true));	// getPhoneCodeURl
		open("regist.do", Routes::regist);	// REGIST
		open("forgetPassword.do", Routes::resetPassword);	// changePasswordURL
		// setting/GeneralSettingsActivity
		user("logout.do", Routes::logout);	// loginoutURL
		// fragment/MyFragment
		user("getMyHomeInfo.do", Routes::myHome);	// myHomeUrl
		// fragment/DoctorFragment
		open("getDoctorDetailInfo.do", DoctorRoutes::doctorDetail);
		open("getDoctorServiceConfig.do", OrderRoutes::serviceConfig);
		open("getDoctorUserEvaluateList.do", list("evaluations", "baseId=doctorBaseId"));
		// fragment/HelpFragment
		open("getCurrentRescueSubject.do", Routes::currentRescue);	// GETCURRENTRESCUESUBJECT
		// fragment/info/InformationNewsFragment, fragment/InformationAcademicTopicFragment, my/SearchResultActivity
		open("getInfoList.do", listAs("infoList", "news", "type", "typeId", "searchKey~title", "recommendOnly=recommend"));
		DoctorRoutes.init();
		HospitalRoutes.init();
		OrderRoutes.init();
		PayRoutes.init();
		InquiryRoutes.init();
		AccountRoutes.init();
		WalletRoutes.init();
		HealthRoutes.init();
		SettingRoutes.init();
		RescueRoutes.init();
		InfoRoutes.init();
	}

	// ---------------------------------------------------------------- accounts and sessions

	static final SecureRandom random = new SecureRandom();

	static JSONObject findUser(Req r) {
		return first(coll("users"), "mobile", r.p("mobile"));
	}

	static Object sendCode(Req r, boolean mustExist) throws ApiError {
		boolean exists = findUser(r) != null;
		if (exists && !mustExist) {
			throw new ApiError("10003", "用户已存在");
		}
		if (!exists && mustExist) {
			throw new ApiError("10001", "用户未注册");
		}
		smsCodes.put(r.p("mobile"), String.format("%06d", random.nextInt(1000000)));
		return null;
	}

	static void checkCode(Req r) throws ApiError {
		if (!r.p("validateCode").equals(smsCodes.get(r.p("mobile")))) {
			throw new ApiError("10008", "验证码错误");
		}
	}

	/** step 1: phone and code; step 2: password, the account is made; step 3: name, gender, birthday. */
	static Object regist(Req r) throws Exception {
		if (!r.p("step").equals("3")) {
			if (findUser(r) != null) {
				throw new ApiError("10003", "用户已存在");
			}
			checkCode(r);
		}
		switch (r.p("step")) {
			case "1":
				return null;
			case "2":
				if (r.p("password").isEmpty()) {
					throw new ApiError("10006", "密码不能为空");
				}
				smsCodes.remove(r.p("mobile"));
				long baseId = nextId();
				JSONObject u = new JSONObject()
						.put("baseId", baseId).put("userId", nextId()).put("mobile", r.p("mobile"))
						.put("password", r.p("password")).put("userType", r.p("userType")).put("invitedBy", r.p("inviteCode"))
						.put("thirdOAuthType", r.p("thirdOAuthType")).put("thirdOAuthAccount", r.p("thirdOAuthAccount"))
						.put("actualName", "").put("gender", JSONObject.NULL).put("birthday", "").put("photo", "")
						.put("registDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
						.put("inviteCode", "SP" + baseId).put("tokenId", "").put("privateDoctorId", "")
						.put("degreeId", 0).put("degreeName", "普通会员").put("fansCount", 0).put("qaTimes", 0)
						.put("checkoutBalance", 0).put("point", 0).put("redPacket", 0).put("coupon", 0)
						.put("realnameAuthStatus", "0").put("hasBankAuthStatus", "0").put("hasTradingPassword", 0);
				coll("users").add(u);
				return new JSONObject().put("baseId", baseId);
			case "3":
				JSONObject user = first(coll("users"), "baseId", r.p("baseId"));
				if (user == null || !user.optString("mobile").equals(r.p("mobile"))) {
					throw new ApiError("10001", "用户未注册");
				}
				user.put("actualName", r.p("actualName")).put("gender", r.p("gender")).put("birthday", r.p("birthday"));
				return null;
		}
		throw new ApiError("10006", "参数错误: step");
	}

	static Object resetPassword(Req r) throws Exception {
		JSONObject u = findUser(r);
		if (u == null) {
			throw new ApiError("10001", "用户未注册");
		}
		checkCode(r);
		smsCodes.remove(r.p("mobile"));
		u.put("password", r.p("password"));
		u.put("tokenId", "");
		return null;
	}

	static Object login(Req r) throws Exception {
		JSONObject u = findUser(r);
		if (u == null) {
			throw new ApiError("10001", "用户未注册");
		}
		if (!u.optString("password").equals(r.p("password"))) {
			throw new ApiError("10002", "密码错误");
		}
		return session(u, r);
	}

	static Object thirdLogin(Req r) throws Exception {
		for (JSONObject u : coll("users")) {
			if (!r.p("thirdOAuthAccount").isEmpty() && u.optString("thirdOAuthType").equals(r.p("thirdOAuthType"))
					&& u.optString("thirdOAuthAccount").equals(r.p("thirdOAuthAccount"))) {
				return session(u, r);
			}
		}
		throw new ApiError("10001", "账号未绑定手机号");
	}

	/** Ends the session: the token no longer identifies the user. */
	static Object logout(Req r) throws Exception {
		r.user.put("tokenId", "");
		return null;
	}

	/** A new token for the user; the reply both log-ins read: {baseUser, user}. */
	static JSONObject session(JSONObject u, Req r) throws Exception {
		u.put("tokenId", UUID.randomUUID().toString().replace("-", ""));
		u.put("clientId", r.p("clientId"));
		JSONObject view = view(u);
		return new JSONObject().put("baseUser", view).put("user", view);
	}

	/** The user record as the app reads it: less the password, with the counts of what it owns. */
	static JSONObject view(JSONObject u) throws Exception {
		JSONObject v = new JSONObject(u.toString());
		v.remove("password");
		v.put("addressCount", count("addresses", u));
		v.put("bankCardCount", count("bankCards", u));
		v.put("shareTitle", "尚品健康");
		v.put("shareLinkText", u.optString("actualName") + "邀请您加入尚品健康，邀请码 " + u.optString("inviteCode"));
		v.put("shareLinkUrl", ApiStandIn.HOST + "/shangpin/regist/register.jsp?inviteCode=" + u.optString("inviteCode"));
		return v;
	}

	static int count(String collection, JSONObject u) {
		int n = 0;
		for (JSONObject o : coll(collection)) {
			n += String.valueOf(o.opt("baseId")).equals(u.optString("baseId")) ? 1 : 0;
		}
		return n;
	}

	static Object myHome(Req r) throws Exception {
		JSONObject view = view(r.user);
		JSONObject other = coll("settings").isEmpty() ? new JSONObject() : coll("settings").get(0);
		return new JSONObject().put("user", view).put("baseUser", view).put("otherInfo", other);
	}

	// ---------------------------------------------------------------- rescue

	/** The rescue subject going on (status 1) and the application it is for. */
	static Object currentRescue(Req r) throws Exception {
		for (JSONObject s : coll("rescueSubjects")) {
			if (s.optInt("status") == 1) {
				return new JSONObject().put("rescueSubject", s)
						.put("rescueApply", first(coll("rescueApplies"), "rescueApplyId", s.opt("rescueApplyId")));
			}
		}
		throw new ApiError("10004", "暂无进行中的救助");
	}
}
