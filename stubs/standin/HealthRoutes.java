/*
 * API stand-in: the routes for health data, family members, health archives, messages, QR payment (see Routes for the table's format).
 * My own health data: "healthBaseInfos" (userId and the fields of the base form), "healthData" (healthDataId,
 * userId, attachmentType 4 checkup / 5 test / 6 case, title, content, createdAt, photo = [{photoUrl}]).
 * Family members: "familyMembers" (familyMemberId, baseId of the user, name, gender, birthday, height, weight,
 * nation, mobile, marryStatus, bloodType, headUrl); the list adds age and hasHealthInfo. A member's archive:
 * "diseases" (diseaseRecordId, familyMemberId, diseaseType, diagnosisTime, diseaseDetail) for type 1, and
 * "healthFiles" (familyMemberId, type 2 family / 3 allergy / 4 habits, with that type's fields) where add
 * sets the posted fields (making the record when there is none) and edit changes a record that exists.
 * Dictionaries: "dicts" (dictTypeId, dictItemId, dictItem, dictItemValue). Messages: "messageTypes" (msgType,
 * msgTypeName) and "messages" (msgId, baseId, msgType, msgTitle, content, sendDate, readStatus, orderNo).
 * Scan to pay: an order for a hospital of "hospitals" goes to "hospitalOrders" (serviceOrderNo, serialTn,
 * hospitalId, baseId, totalAmount, payType, payStatus); paid by balance it is a spending bill (billType 3).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import standin.ApiStandIn.ApiError;
import standin.ApiStandIn.Req;

import static standin.ApiStandIn.all;
import static standin.ApiStandIn.coll;
import static standin.ApiStandIn.fields;
import static standin.ApiStandIn.first;
import static standin.ApiStandIn.nextId;
import static standin.ApiStandIn.page;
import static standin.Routes.open;
import static standin.Routes.user;

final class HealthRoutes {
	private HealthRoutes() {
	}

	static void init() {
		// fragment/mypage/MyhealthBaseDataFragment
		user("getHealthBaseInfo.do", r -> first(coll("healthBaseInfos"), "userId", r.user.opt("userId")));
		user("setHealthBaseInfo.do", HealthRoutes::setBaseInfo);
		// my/TabFragmentActivity (type 6) and my/PushHealthDataActivity (photos: multiUpload.do, InquiryRoutes')
		user("getUserHealthCheck.do", r -> healthData(r, "4"));
		user("getUserCheck.do", r -> healthData(r, "5"));
		user("getUserIllnessCase.do", r -> healthData(r, "6"));
		user("addUserHealthCheck.do", r -> addHealthData(r, "4"));
		user("addUserCheck.do", r -> addHealthData(r, "5"));
		user("addIllness.do", r -> addHealthData(r, "6"));
		// BaseActivity.getDicts (my/AddFamilyMemberActivity, EditMedicalNameActivity, healtharchives/HabitsCustomsFragment)
		open("dict/list.do", all("dicts", "type=dictTypeId"));
		// my/FamilyActivity, AddFamilyMemberActivity (the photo: upload.do, AccountRoutes')
		user("members/list.do", HealthRoutes::members);
		user("members/get.do", r -> view(member(r)));
		user("members/add.do", HealthRoutes::addMember);
		user("members/edit.do", r -> fields(r, member(r), "familyMemberId"));
		user("members/delete.do", HealthRoutes::deleteMember);
		// fragment/healtharchives/*, my/AddMedicalActivity
		user("info/get.do", HealthRoutes::info);
		user("info/add.do", r -> saveInfo(r, true));
		user("info/edit.do", r -> saveInfo(r, false));
		user("info/delete.do", HealthRoutes::deleteDisease);
		// my/MessagesActivity, MessagesListActivity
		user("getMessageCenter.do", HealthRoutes::messageCenter);	// MESSGAE_CENTER
		user("getMessageList.do", r -> page(r, messages(r, r.p("msgType")), "data"));	// MESSGAE_LIST
		user("setReaded.do", r -> message(r).put("readStatus", 1));	// SET_READED
		user("deleteMessage.do", r -> {	// DELETE_MESSAGE
			coll("messages").remove(message(r));
			return null;
		});
		// sign/PayActivity paymentType 1 (zbar/client/CaptureActivity, my/SubmitOrderActivity): the order posts no token
		open("createCollectReplaceHospitalOrder.do", HealthRoutes::hospitalOrder);
		user("payByBalance.do", HealthRoutes::payByBalance);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---------------------------------------------------------------- my health data

	static Object setBaseInfo(Req r) throws Exception {
		JSONObject info = first(coll("healthBaseInfos"), "userId", r.user.opt("userId"));
		if (info == null) {
			info = new JSONObject();
			coll("healthBaseInfos").add(info);
		}
		return fields(r, info).put("userId", r.user.opt("userId"));
	}

	/** The user's records of one kind, newest first. */
	static Object healthData(Req r, String attachmentType) {
		JSONArray out = new JSONArray();
		List<JSONObject> all = coll("healthData");
		for (int i = all.size() - 1; i >= 0; i--) {
			JSONObject d = all.get(i);
			if (d.optString("userId").equals(r.user.optString("userId")) && d.optString("attachmentType").equals(attachmentType)) {
				out.put(d);
			}
		}
		return out;
	}

	/** photoUrl is the comma-separated URLs of the uploaded photos. */
	static Object addHealthData(Req r, String attachmentType) throws Exception {
		if (r.p("title").isEmpty() || r.p("photoUrl").isEmpty()) {
			throw new ApiError("10006", "参数错误");
		}
		JSONArray photos = new JSONArray();
		for (String url : r.p("photoUrl").split(",")) {
			photos.put(new JSONObject().put("photoUrl", url));
		}
		JSONObject d = new JSONObject().put("healthDataId", nextId()).put("userId", r.user.opt("userId"))
				.put("attachmentType", attachmentType).put("title", r.p("title")).put("content", r.p("content"))
				.put("createdAt", now()).put("photo", photos);
		coll("healthData").add(d);
		return d;
	}

	// ---------------------------------------------------------------- family members and their archives

	/** The user's member of the posted familyMemberId, else 10004. */
	static JSONObject member(Req r) throws ApiError {
		JSONObject m = first(coll("familyMembers"), "familyMemberId", r.p("familyMemberId"));
		if (m == null || !m.optString("baseId").equals(r.user.optString("baseId"))) {
			throw new ApiError("10004", "家庭成员不存在");
		}
		return m;
	}

	/** The member with age (whole years from the birthday) and hasHealthInfo (1 when the archive has anything). */
	static JSONObject view(JSONObject m) throws Exception {
		JSONObject v = new JSONObject(m.toString());
		int age = 0;
		try {
			Calendar born = Calendar.getInstance();
			born.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(m.optString("birthday")));
			Calendar today = Calendar.getInstance();
			age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR)
					- (today.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR) ? 1 : 0);
		} catch (java.text.ParseException e) {
			// no birthday: no age
		}
		boolean has = first(coll("diseases"), "familyMemberId", m.opt("familyMemberId")) != null
				|| first(coll("healthFiles"), "familyMemberId", m.opt("familyMemberId")) != null;
		return v.put("age", age).put("hasHealthInfo", has ? 1 : 0);
	}

	static Object members(Req r) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject m : coll("familyMembers")) {
			if (m.optString("baseId").equals(r.user.optString("baseId"))) {
				out.put(view(m));
			}
		}
		return out;
	}

	static Object addMember(Req r) throws Exception {
		if (r.p("name").isEmpty()) {
			throw new ApiError("10006", "姓名不能为空");
		}
		JSONObject m = fields(r, new JSONObject()).put("familyMemberId", nextId()).put("baseId", r.user.opt("baseId"));
		coll("familyMembers").add(m);
		return m;
	}

	/** The member goes with his archive. */
	static Object deleteMember(Req r) throws Exception {
		JSONObject m = member(r);
		coll("familyMembers").remove(m);
		for (String c : new String[]{"diseases", "healthFiles"}) {
			List<JSONObject> his = new ArrayList<>();
			for (JSONObject o : coll(c)) {
				if (String.valueOf(o.opt("familyMemberId")).equals(m.optString("familyMemberId"))) {
					his.add(o);
				}
			}
			coll(c).removeAll(his);
		}
		return null;
	}

	static JSONObject healthFile(JSONObject m, String type) {
		for (JSONObject f : coll("healthFiles")) {
			if (String.valueOf(f.opt("familyMemberId")).equals(m.optString("familyMemberId")) && f.optString("type").equals(type)) {
				return f;
			}
		}
		return null;
	}

	/** type 1: the member's diseases; 2, 3, 4: his record of that type (null when none). */
	static Object info(Req r) throws Exception {
		JSONObject m = member(r);
		if (!r.p("type").equals("1")) {
			return healthFile(m, r.p("type"));
		}
		JSONArray out = new JSONArray();
		for (JSONObject d : coll("diseases")) {
			if (String.valueOf(d.opt("familyMemberId")).equals(m.optString("familyMemberId"))) {
				out.put(d);
			}
		}
		return out;
	}

	static JSONObject disease(Req r, JSONObject m) throws ApiError {
		JSONObject d = first(coll("diseases"), "diseaseRecordId", r.p("diseaseRecordId"));
		if (d == null || !String.valueOf(d.opt("familyMemberId")).equals(m.optString("familyMemberId"))) {
			throw new ApiError("10004", "病史不存在");
		}
		return d;
	}

	static Object saveInfo(Req r, boolean add) throws Exception {
		JSONObject m = member(r);
		String type = r.p("type");
		if (type.equals("1")) {
			if (r.p("diseaseType").isEmpty()) {
				throw new ApiError("10006", "疾病名称不能为空");
			}
			if (add) {
				JSONObject d = new JSONObject().put("diseaseRecordId", nextId()).put("familyMemberId", m.opt("familyMemberId"));
				coll("diseases").add(d);
				return fields(r, d, "type", "familyMemberId", "diseaseRecordId");
			}
			return fields(r, disease(r, m), "type", "familyMemberId", "diseaseRecordId");
		}
		if (!type.matches("[234]")) {
			throw new ApiError("10006", "参数错误: type");
		}
		JSONObject f = healthFile(m, type);
		if (f == null) {
			if (!add) {
				throw new ApiError("10004", "档案不存在");
			}
			f = new JSONObject().put("familyMemberId", m.opt("familyMemberId")).put("type", type);
			coll("healthFiles").add(f);
		}
		return fields(r, f, "type", "familyMemberId");
	}

	static Object deleteDisease(Req r) throws Exception {
		coll("diseases").remove(disease(r, member(r)));
		return null;
	}

	// ---------------------------------------------------------------- messages

	/** The user's messages, of one type when msgType is given, newest first. */
	static List<JSONObject> messages(Req r, String msgType) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : coll("messages")) {
			if (o.optString("baseId").equals(r.user.optString("baseId")) && (msgType.isEmpty() || o.optString("msgType").equals(msgType))) {
				int i = 0;
				while (i < out.size() && out.get(i).optString("sendDate").compareTo(o.optString("sendDate")) >= 0) {
					i++;
				}
				out.add(i, o);
			}
		}
		return out;
	}

	/** One entry per message type: its latest message and how many are unread. */
	static Object messageCenter(Req r) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject t : coll("messageTypes")) {
			List<JSONObject> of = messages(r, t.optString("msgType"));
			int unread = 0;
			for (JSONObject o : of) {
				unread += o.optInt("readStatus") == 0 ? 1 : 0;
			}
			out.put(new JSONObject().put("msgType", t.optInt("msgType")).put("msgTypeName", t.optString("msgTypeName"))
					.put("content", of.isEmpty() ? "暂无消息" : of.get(0).optString("content"))
					.put("sendDate", of.isEmpty() ? "" : of.get(0).optString("sendDate")).put("unreadCount", unread));
		}
		return out;
	}

	static JSONObject message(Req r) throws ApiError {
		JSONObject o = first(coll("messages"), "msgId", r.p("msgId"));
		if (o == null || !o.optString("baseId").equals(r.user.optString("baseId"))) {
			throw new ApiError("10004", "消息不存在");
		}
		return o;
	}

	// ---------------------------------------------------------------- scan to pay

	/** An unpaid order of money for the hospital of the scanned code, for the user of userId. */
	static Object hospitalOrder(Req r) throws Exception {
		JSONObject h = first(coll("hospitals"), "hospitalId", r.p("hospitalId"));
		if (h == null) {
			throw new ApiError("10004", "医院不存在");
		}
		JSONObject u = first(coll("users"), "userId", r.p("userId"));
		if (u == null) {
			throw new ApiError("10001", "用户不存在");
		}
		double money = Double.parseDouble(r.p("money").isEmpty() ? "0" : r.p("money"));
		if (money <= 0) {
			throw new ApiError("10006", "金额错误");
		}
		String no = String.valueOf(System.currentTimeMillis()) + nextId();
		JSONObject o = new JSONObject().put("serviceOrderNo", no).put("serialTn", "TN" + no).put("hospitalId", h.opt("hospitalId"))
				.put("hospitalName", h.optString("hospitalName")).put("baseId", u.opt("baseId")).put("totalAmount", money)
				.put("payType", r.p("payType")).put("payStatus", 0).put("createdAt", now());
		coll("hospitalOrders").add(o);
		return o;
	}

	static Object payByBalance(Req r) throws Exception {
		JSONObject o = first(coll("hospitalOrders"), "serviceOrderNo", r.p("serviceOrderNo"));
		if (o == null || !o.optString("baseId").equals(r.user.optString("baseId"))) {
			throw new ApiError("10004", "订单不存在");
		}
		if (o.optInt("payStatus") == 1) {
			throw new ApiError("10004", "订单已支付");
		}
		if (!r.user.optString("tradePassword").equals(r.p("tradePassword"))) {
			throw new ApiError("10022", "交易密码错误");
		}
		double balance = r.user.optDouble("checkoutBalance", 0);
		double amount = o.optDouble("totalAmount");
		if (amount > balance) {
			throw new ApiError("10023", "余额不足");
		}
		r.user.put("checkoutBalance", balance - amount);
		o.put("payStatus", 1).put("payType", 1);
		coll("bills").add(new JSONObject().put("billId", nextId()).put("baseId", r.user.opt("baseId")).put("billType", 3)
				.put("title", o.optString("hospitalName")).put("amount", amount).put("status", 1)
				.put("orderNo", o.optString("serviceOrderNo")).put("createdAt", now()));
		return null;
	}
}
