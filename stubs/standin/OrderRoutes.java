/*
 * API stand-in: the routes for ordering a doctor's service (see Routes for the table's format).
 * A doctor's services are "doctorServices" (serviceId, doctorId, itemId, item = its name, isOpen,
 * unitPrice, limitTimeMin, chanceLeft for the clinic, serviceContent, serviceScope, serviceTime);
 * the courses and packages of a service "treatments" (subItemId, serviceId, name, discription,
 * price, times). Free time is given by the week: "serviceTimes" (serviceId, week 0 = Sunday to 6,
 * beginTime, endTime "HH:mm") for the phone, video and home-visit slots, "checkupConfigs"
 * (serviceId, week, quantum 1/2/3 = morning/afternoon/evening, totalCount) for registration; the
 * registration slots handed out are kept in "checkups". Orders go to "orders" as PayRoutes reads
 * them (serviceOrderNo, orderId, baseId of the user, doctorId, itemId, itemName, totalAmount,
 * payStatus, orderStatus, serviceStatus) with what was posted; the user's "addresses" (AccountRoutes)
 * are the visit addresses.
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
import static standin.ApiStandIn.first;
import static standin.ApiStandIn.get;
import static standin.ApiStandIn.nextId;
import static standin.ApiStandIn.one;
import static standin.ApiStandIn.select;
import static standin.Routes.open;
import static standin.Routes.user;

final class OrderRoutes {
	private OrderRoutes() {
	}

	/** The service item (DoctorServiceBean.itemId) each busType orders, by busType - 6. */
	private static final int[] ITEM_OF_BUS_TYPE = {1, 2, 3, 4, 5, 100, 6, 7, 8, 9, 10, 11};
	private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

	static void init() {
		// fragment/DoctorFragment and every order screen (home/PhotoZixunActivity, PhoneZixunActivity ...)
		user("bougthDoctorService.do", r -> order(r, false));
		// home/yuyue/StartYuYueActivity, fragment/yuyue/IllnessDeionFragment
		user("bougthDoctorRegistService.do", r -> order(r, true));
		// fragment/DoctorFragment: the instant call, paid after it (payStatus 10)
		user("createInstantCallOrder.do", OrderRoutes::instantCallOrder);	// CREATE_INSTANT_CALL_ORDER
		// home/ShangMenActivity, BuyBaoYueServiceActivity, BaoYueActivity, LiaoChengActivity
		open("getDoctorVisitInfo.do", get("doctorServices", "serviceId"));
		open("getTreatmentServiceList.do", all("treatments", "serviceId"));
		// home/TimeSelectNewActivity, home/Time2SelectActivity, fragment/date/DateFragment
		open("getDoctorServiceTimes.do", OrderRoutes::weekSlots);	// DOCTOR_TIMES
		open("getDoctorServiceTimeByDate.do", OrderRoutes::halfHours);
		user("getCheckupConfig.do", OrderRoutes::checkups);	// GETCHECKUPCONFIG
	}

	/**
	 * fragment/DoctorFragment (getDoctorServiceConfig.do, in Routes): the doctor's services, with what
	 * the user's balance pays for: canPayBalance and, per minute, canPayMaxTime.
	 */
	static Object serviceConfig(Req r) throws Exception {
		JSONArray out = new JSONArray();
		double balance = r.user == null ? 0 : r.user.optDouble("checkoutBalance", 0);
		for (JSONObject s : select(r, "doctorServices", new String[]{"doctorId"}, true)) {
			JSONObject v = new JSONObject(s.toString()).put("canPayBalance", balance);
			double price = s.optDouble("unitPrice", 0);
			out.put(price > 0 ? v.put("canPayMaxTime", (int) Math.floor(balance / price)) : v);
		}
		return out;
	}

	static JSONObject service(Req r) throws ApiError {
		JSONObject s = first(coll("doctorServices"), "serviceId", r.p("serviceId"));
		if (s == null || !s.optString("doctorId").equals(r.p("doctorId")) || s.optInt("isOpen") != 1) {
			throw new ApiError("10004", "该服务暂未开通");
		}
		return s;
	}

	static boolean taken(JSONObject service, String appointmentTime) {
		for (JSONObject o : coll("orders")) {
			if (o.optString("serviceId").equals(service.optString("serviceId")) && o.optInt("orderStatus") != 2
					&& o.optString("appointmentTime").equals(appointmentTime)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A new unpaid order of a service: its price is the service's (or the chosen course's) times the
	 * number ordered, and must be what the app shows; a timed service needs a free slot, a visit an
	 * address of the user, a course its sub-item, the clinic a chance left, a registration a place
	 * left in its slot (checkupId). Result: {orderNoStr}.
	 */
	static Object order(Req r, boolean registration) throws Exception {
		int busType = r.num("busType", 0);
		JSONObject s = service(r);
		if (busType < 6 || busType > 17 || ITEM_OF_BUS_TYPE[busType - 6] != s.optInt("itemId")) {
			throw new ApiError("10006", "业务类型与服务不符");
		}
		double unitPrice = s.optDouble("unitPrice", 0);
		if (busType == 16 || busType == 17) {
			JSONObject t = first(coll("treatments"), "subItemId", r.p("subItemId"));
			if (t == null || !t.optString("serviceId").equals(s.optString("serviceId"))) {
				throw new ApiError("10006", "请选择疗程");
			}
			unitPrice = t.optDouble("price", 0);
		}
		int number = Math.max(1, r.num("orderedNumber", 1));
		double amount = Math.round(unitPrice * number * 100) / 100.0;
		double posted = r.p("totalAmount").isEmpty() ? -1 : Double.parseDouble(r.p("totalAmount"));
		if (Math.abs(posted - amount) > 0.005) {
			throw new ApiError("10006", "订单金额有误，应为" + amount);
		}
		boolean timed = busType == 7 || busType == 8 || busType == 13 || busType == 14 || busType == 15;
		if (timed && r.p("appointmentTime").isEmpty()) {
			throw new ApiError("10006", "请选择预约时间");
		}
		if (timed && taken(s, r.p("appointmentTime"))) {
			throw new ApiError("10010", "该时段已被预约，请重新选择");
		}
		if (busType >= 15 && select(r, "addresses", new String[]{"@baseId", "addressId"}, true).isEmpty()) {
			throw new ApiError("10006", "请选择服务地点");
		}
		if (busType == 9) {
			if (s.optInt("chanceLeft") <= 0) {
				throw new ApiError("10010", "名额已满");
			}
			s.put("chanceLeft", s.optInt("chanceLeft") - 1);
		}
		if (registration) {
			JSONObject c = first(coll("checkups"), "checkupId", r.p("checkupId"));
			if (c == null || !c.optString("serviceId").equals(s.optString("serviceId"))) {
				throw new ApiError("10004", "号源不存在");
			}
			if (c.optInt("remainCount") <= 0) {
				throw new ApiError("10010", "该时段已约满，请重新选择");
			}
			c.put("remainCount", c.optInt("remainCount") - 1);
		}
		JSONObject o = newOrder(r, s, busType, 0).put("orderedNumber", number).put("totalAmount", amount);
		for (String f : new String[]{"appointmentTime", "addressId", "subItemId", "illDescription", "telephone", "file", "checkupId"}) {
			if (!r.p(f).isEmpty()) {
				o.put(f, r.p(f));
			}
		}
		return new JSONObject().put("orderNoStr", o.getString("serviceOrderNo"));
	}

	static JSONObject newOrder(Req r, JSONObject s, int busType, int payStatus) throws Exception {
		long id = nextId();
		JSONObject o = new JSONObject().put("orderId", id).put("serviceOrderNo", String.format("%02d", busType) + id)
				.put("baseId", r.user.opt("baseId")).put("userId", r.user.opt("userId")).put("doctorId", s.opt("doctorId"))
				.put("serviceId", s.opt("serviceId")).put("itemId", s.opt("itemId")).put("itemName", s.optString("item"))
				.put("busType", busType).put("payStatus", payStatus).put("orderStatus", 0).put("serviceStatus", 0)
				.put("isCommented", 0).put("createdAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		coll("orders").add(o);
		return o;
	}

	/** An order for a call placed now (caller, called), charged by the minute after it: {serviceOrderNo}. */
	static Object instantCallOrder(Req r) throws Exception {
		int busType = r.num("busType", 0);
		JSONObject s = service(r);
		if (busType != 7 && busType != 8 && busType != 13 && busType != 14 || ITEM_OF_BUS_TYPE[busType - 6] != s.optInt("itemId")) {
			throw new ApiError("10006", "业务类型与服务不符");
		}
		JSONObject o = newOrder(r, s, busType, s.optDouble("unitPrice", 0) > 0 ? 10 : 11)
				.put("caller", r.p("caller")).put("called", r.p("called")).put("totalAmount", 0);
		return new JSONObject().put("serviceOrderNo", o.getString("serviceOrderNo"));
	}

	/** The day i days from today. */
	static Calendar day(int i) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, i);
		return c;
	}

	static String date(Calendar c) {
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** The service's weekly slots of that day. */
	static List<JSONObject> slots(JSONObject s, Calendar c) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject t : coll("serviceTimes")) {
			if (t.optString("serviceId").equals(s.optString("serviceId")) && t.optInt("week") == c.get(Calendar.DAY_OF_WEEK) - 1) {
				found.add(t);
			}
		}
		return found;
	}

	/** The free slots of the next seven days, one array a day: {date, beginTime, endTime, week}. */
	static Object weekSlots(Req r) throws Exception {
		JSONObject s = one(r, "doctorServices", "serviceId");
		JSONArray days = new JSONArray();
		for (int i = 0; i < 7; i++) {
			Calendar c = day(i);
			JSONArray free = new JSONArray();
			for (JSONObject t : slots(s, c)) {
				if (!taken(s, date(c) + " " + t.optString("beginTime") + ":00")) {
					free.put(new JSONObject().put("date", date(c)).put("beginTime", t.optString("beginTime"))
							.put("endTime", t.optString("endTime")).put("week", t.optInt("week")));
				}
			}
			days.put(free);
		}
		return days;
	}

	/**
	 * The days of the next seven with free half hours (today's still to come): {date, time = the
	 * free "H:mm" comma separated, week, serviceId}.
	 */
	static Object halfHours(Req r) throws Exception {
		JSONObject s = one(r, "doctorServices", "serviceId");
		JSONArray days = new JSONArray();
		Calendar now = Calendar.getInstance();
		for (int i = 0; i < 7; i++) {
			Calendar c = day(i);
			int from = i == 0 ? now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + 1 : 0;
			List<String> free = new ArrayList<>();
			for (JSONObject t : slots(s, c)) {
				int end = minutes(t.optString("endTime"));
				for (int m = minutes(t.optString("beginTime")); m < end; m += 30) {
					if (m < from) {
						continue;
					}
					String time = m / 60 + ":" + String.format("%02d", m % 60);
					if (!taken(s, date(c) + " " + time + ":00")) {
						free.add(time);
					}
				}
			}
			if (!free.isEmpty()) {
				days.put(new JSONObject().put("date", date(c)).put("time", String.join(",", free))
						.put("week", WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1]).put("serviceId", s.opt("serviceId")));
			}
		}
		return days;
	}

	static int minutes(String hhmm) {
		String[] p = hhmm.split(":");
		return Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim());
	}

	/** The registration slots from startDate to endDate: {checkupId, checkupDate, quantum, totalCount, remainCount, serviceId}. */
	static Object checkups(Req r) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.setTime(f.parse(r.p("startDate")));
		Date end = f.parse(r.p("endDate"));
		JSONArray out = new JSONArray();
		for (; !c.getTime().after(end); c.add(Calendar.DAY_OF_MONTH, 1)) {
			for (JSONObject t : coll("checkupConfigs")) {
				if (t.optString("serviceId").equals(r.p("serviceId")) && t.optInt("week") == c.get(Calendar.DAY_OF_WEEK) - 1) {
					String at = date(c) + " 00:00:00";
					JSONObject k = null;
					for (JSONObject e : coll("checkups")) {
						if (e.optString("serviceId").equals(r.p("serviceId")) && e.optString("checkupDate").equals(at)
								&& e.optInt("quantum") == t.optInt("quantum")) {
							k = e;
						}
					}
					if (k == null) {
						k = new JSONObject().put("checkupId", nextId()).put("serviceId", t.opt("serviceId")).put("checkupDate", at)
								.put("quantum", t.optInt("quantum")).put("totalCount", t.optInt("totalCount"))
								.put("remainCount", t.optInt("totalCount"));
						coll("checkups").add(k);
					}
					out.put(k);
				}
			}
		}
		return out;
	}
}
