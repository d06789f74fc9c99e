/*
 * API stand-in: the routes for settings (see Routes for the table's format).
 * The code for changing a password is the one "sent by SMS" to the user's mobile (ApiStandIn.smsCode);
 * the login password is the user's password (as login.do reads it), the trading password its
 * tradePassword (as PayRoutes reads it). Feedback goes to "advices" (baseId, content, filePath).
 * Published versions are "appVersions" (appType, versionCode, memo, publishDate, url, file = the
 * content of the file the url names, served once a version check has named it).
 */
package standin;

import org.json.JSONObject;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import standin.ApiStandIn.ApiError;
import standin.ApiStandIn.Req;

import static standin.ApiStandIn.add;
import static standin.ApiStandIn.coll;
import static standin.ApiStandIn.smsCodes;
import static standin.Routes.open;
import static standin.Routes.user;

final class SettingRoutes {
	private SettingRoutes() {
	}

	static void init() {
		// setting/PasswordSettingActivity
		user("getChangeValidateCode.do", r -> {	// changePasswordGetValidateCodeURL
			smsCodes.put(r.user.optString("mobile"), String.format("%06d", Routes.random.nextInt(1000000)));
			return null;
		});
		Routes.TABLE.get("getChangeValidateCode.do").message = "success";	// the app confirms the SMS only on this message
		user("changePassword.do", SettingRoutes::changePassword);	// changePasswURL
		// setting/FeedBackActivity (its photo goes to upload.do, AccountRoutes)
		user("addAdvice.do", add("advices", "adviceId"));	// adviceURL
		// setting/GeneralSettingsActivity
		open("checkVersion.do", SettingRoutes::checkVersion);	// CHECKVERSION
	}

	/** type 1: the login password, 2: the trading password; with the code sent to the user's mobile. */
	static Object changePassword(Req r) throws Exception {
		String mobile = r.user.optString("mobile");
		if (!r.p("validateCode").equals(smsCodes.get(mobile))) {
			throw new ApiError("10008", "验证码错误");
		}
		if (r.p("password").isEmpty()) {
			throw new ApiError("10006", "密码不能为空");
		}
		smsCodes.remove(mobile);
		if (r.p("type").equals("1")) {
			r.user.put("password", r.p("password"));
		} else if (r.p("type").equals("2")) {
			r.user.put("tradePassword", r.p("password")).put("hasTradingPassword", 1);
		} else {
			throw new ApiError("10006", "参数错误: type");
		}
		return null;
	}

	/** The latest version published for the appType; the file its url names is served from then on. */
	static Object checkVersion(Req r) throws Exception {
		JSONObject latest = null;
		for (JSONObject v : coll("appVersions")) {
			if (v.optString("appType").equals(r.p("appType"))
					&& (latest == null || v.optInt("versionCode") > latest.optInt("versionCode"))) {
				latest = v;
			}
		}
		if (latest == null) {
			throw new ApiError("10004", "暂无版本信息");
		}
		ApiStandIn.uploads.put(new URL(latest.getString("url")).getPath(),
				latest.optString("file").getBytes(StandardCharsets.UTF_8));
		JSONObject reply = new JSONObject(latest.toString());
		reply.remove("file");
		return reply;
	}
}
