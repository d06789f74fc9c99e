/*
 * API stand-in: the routes for doctors: finding a doctor, the doctor's page, the private doctor, free clinic, AI assistant (see Routes for the table's format).
 * Doctors are "doctors" (with the fields the rows read), their services "doctorServices" (itemId 4 free
 * clinic, 100 private doctor), departments "departments" (parentId 0 = top level), common illnesses
 * "illnesses" (illess, discription = symptoms, departmentId); follows are "collects" (baseId of the
 * user, objectId, favoriteType 3 = doctor), a user's private doctors "myDoctors" (userId, doctorId,
 * isDefault, beginDate, endDate, isFree, status), AI conversations "aiConversations".
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import standin.ApiStandIn.ApiError;
import standin.ApiStandIn.Req;

import static standin.ApiStandIn.coll;
import static standin.ApiStandIn.first;
import static standin.ApiStandIn.nextId;
import static standin.ApiStandIn.one;
import static standin.ApiStandIn.page;
import static standin.ApiStandIn.select;
import static standin.Routes.open;
import static standin.Routes.user;

final class DoctorRoutes {
	private DoctorRoutes() {
	}

	static void init() {
		// home/FindDoctorIndexActivity
		open("getUsualIllnessDepartmentList.do", DoctorRoutes::usualIllnessDepartments);
		// home/FindDoctorListActivity, home/FindMyDoctorListActivity, familydoctor/FamilyDotorListFragment
		open("getDoctorList.do", DoctorRoutes::doctorList);
		// utils/ShowPopupUtils: getDepartmentList.do is InquiryRoutes', getProvinceCityList.do HospitalRoutes'
		// fragment/DoctorFragment: follow, unfollow
		user("collect.do", DoctorRoutes::collect);
		user("cancelCollect.do", r -> {
			coll("collects").remove(one(r, "collects", "@baseId", "objectId", "favoriteType"));
			return null;
		});
		// home/RecommendDoctorActivity
		user("getPrivateDoctorList.do", DoctorRoutes::privateDoctorList);	// getPrivateDoctorUrl
		user("addRecommendPrivateDoctor.do", DoctorRoutes::addPrivateDoctor);	// ADDRECOMMENDPRIVATEDOCTOR
		// my/MyDoctorListActicity, home/AIActivity
		user("getMyPrivateDoctorList.do", DoctorRoutes::myPrivateDoctors);
		open("setDefaultDoctor.do", DoctorRoutes::setDefaultDoctor);	// SET_DEFAUL_DOCTOR, posts userId alone
		// home/TheClinicActivity
		open("getVolunteerDoctorList.do", DoctorRoutes::volunteerDoctors);
		// home/AIActivity
		open("conversation.do", DoctorRoutes::conversation);
	}

	/** getDoctorDetailInfo.do (in Routes), the doctor's page: the record, with isFavorite for the user of the token and his fans counted with the follows. */
	static Object doctorDetail(Req r) throws Exception {
		JSONObject d = new JSONObject(one(r, "doctors", "doctorId").toString());
		int follows = 0;
		boolean mine = false;
		for (JSONObject c : coll("collects")) {
			if (c.optInt("favoriteType") == 3 && c.optString("objectId").equals(d.optString("baseId"))) {
				follows++;
				mine |= r.user != null && c.optString("baseId").equals(r.user.optString("baseId"));
			}
		}
		return d.put("isFavorite", mine ? 1 : 0).put("fansCount", d.optInt("fansCount") + follows);
	}

	static Object usualIllnessDepartments(Req r) throws Exception {
		List<JSONObject> illnesses = new ArrayList<>(coll("illnesses"));
		illnesses.sort(Comparator.comparingInt((JSONObject o) -> o.optInt("sequence")));
		List<JSONObject> common = new ArrayList<>();
		for (JSONObject d : coll("departments")) {
			if (d.optInt("isCommon") == 1) {
				common.add(d);
			}
		}
		common.sort(Comparator.comparingInt((JSONObject o) -> o.optInt("displayOrder")));
		return new JSONObject().put("commonIlless", new JSONArray(illnesses)).put("commonDeps", new JSONArray(common));
	}

	/**
	 * Doctors whose name, department, hospital or introduction holds keyWord, of the area (their
	 * hospital's areaId), the department, with the service itemId open, private doctors only for
	 * privateOnly 1; cheapest first, or best score first for sort 1.
	 */
	static Object doctorList(Req r) throws Exception {
		String keyWord = r.p("keyWord");
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject d : coll("doctors")) {
			JSONObject hospital = first(coll("hospitals"), "hospitalId", d.opt("hospitalId"));
			if ((keyWord.isEmpty() || d.optString("name").contains(keyWord) || d.optString("department").contains(keyWord)
					|| d.optString("hospital").contains(keyWord) || d.optString("selfIntroduction").contains(keyWord))
					&& (r.p("areaId").isEmpty() || hospital != null && hospital.optString("areaId").equals(r.p("areaId")))
					&& (r.p("departmentId").isEmpty() || d.optString("departmentId").equals(r.p("departmentId")))
					&& (r.p("itemId").isEmpty() || service(d, r.num("itemId", 0)) != null)
					&& (r.num("privateOnly", 0) != 1 || d.optInt("isPrivateDoctor") == 1)) {
				found.add(d);
			}
		}
		found.sort(r.num("sort", 0) == 1 ? Comparator.comparingDouble((JSONObject d) -> -d.optDouble("overallScore", 0))
				: Comparator.comparingDouble((JSONObject d) -> d.optDouble("minPrice", 0)));
		return page(r, found, "data");
	}

	/** The doctor's open service of this item, or null. */
	static JSONObject service(JSONObject doctor, int itemId) {
		for (JSONObject s : coll("doctorServices")) {
			if (s.optString("doctorId").equals(doctor.optString("doctorId")) && s.optInt("itemId") == itemId && s.optInt("isOpen") == 1) {
				return s;
			}
		}
		return null;
	}

	static Object collect(Req r) throws Exception {
		if (!select(r, "collects", new String[]{"@baseId", "objectId", "favoriteType"}, true).isEmpty()) {
			throw new ApiError("10003", "已经关注");
		}
		JSONObject c = new JSONObject().put("collectId", nextId()).put("baseId", r.user.opt("baseId"))
				.put("objectId", r.p("objectId")).put("favoriteType", r.p("favoriteType"));
		coll("collects").add(c);
		return c;
	}

	/** Private doctors of the city named areaName (their hospital's area), as RecommendDocter rows with the private service's serviceId. */
	static Object privateDoctorList(Req r) throws Exception {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject d : coll("doctors")) {
			JSONObject hospital = first(coll("hospitals"), "hospitalId", d.opt("hospitalId"));
			JSONObject area = hospital == null ? null : first(coll("areas"), "areaId", hospital.opt("areaId"));
			JSONObject service = service(d, 100);
			if (service != null && area != null && area.optString("name").equals(r.p("areaName"))) {
				found.add(new JSONObject(d.toString()).put("selfIntrodution", d.optString("selfIntroduction"))
						.put("serviceId", service.optInt("serviceId")));
			}
		}
		return page(r, found, "data");
	}

	/** The chosen doctor becomes the user's private doctor (free for the settings' freePrivateDoctorDays) and his default one. */
	static Object addPrivateDoctor(Req r) throws Exception {
		JSONObject doctor = one(r, "doctors", "doctorId");
		JSONObject s = coll("settings").isEmpty() ? new JSONObject() : coll("settings").get(0);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		String begin = day.format(c.getTime());
		c.add(Calendar.DAY_OF_MONTH, s.optInt("freePrivateDoctorDays"));
		for (JSONObject m : coll("myDoctors")) {
			if (m.optString("userId").equals(r.user.optString("userId"))) {
				m.put("isDefault", 0);
			}
		}
		JSONObject m = new JSONObject().put("myDoctorId", nextId()).put("userId", r.user.opt("userId"))
				.put("doctorId", doctor.opt("doctorId")).put("isDefault", 1).put("beginDate", begin)
				.put("endDate", day.format(c.getTime())).put("isFree", 1).put("status", 1);
		coll("myDoctors").add(m);
		r.user.put("privateDoctorId", doctor.optString("doctorId"));
		return m;
	}

	/** The user's private doctors, each with the doctor's name, photo, department, title and hospital. */
	static Object myPrivateDoctors(Req r) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject m : coll("myDoctors")) {
			JSONObject d = first(coll("doctors"), "doctorId", m.opt("doctorId"));
			if (m.optString("userId").equals(r.user.optString("userId")) && d != null) {
				JSONObject row = new JSONObject(m.toString());
				for (String f : new String[]{"actualName", "photo", "departmentName", "postTitleName", "hospitalName"}) {
					row.put(f, d.opt(f));
				}
				list.put(row);
			}
		}
		return list;
	}

	static Object setDefaultDoctor(Req r) throws Exception {
		JSONObject chosen = one(r, "myDoctors", "userId", "myDoctorId");
		for (JSONObject m : coll("myDoctors")) {
			if (m.optString("userId").equals(r.p("userId"))) {
				m.put("isDefault", m == chosen ? 1 : 0);
			}
		}
		JSONObject u = first(coll("users"), "userId", r.p("userId"));
		if (u != null) {
			u.put("privateDoctorId", chosen.optString("doctorId"));
		}
		return null;
	}

	/** Doctors with an open free-clinic service (itemId 4) of the department, its price, chances and limits; best score first for orderBy 1. */
	static Object volunteerDoctors(Req r) throws Exception {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject d : coll("doctors")) {
			JSONObject s = service(d, 4);
			if (s != null && (r.p("departmentId").isEmpty() || d.optString("departmentId").equals(r.p("departmentId")))) {
				found.add(new JSONObject(d.toString()).put("doctorName", d.optString("actualName"))
						.put("overAllScore", d.optDouble("overallScore", 0)).put("price", s.optInt("unitPrice"))
						.put("originalPrice", s.optInt("originalPrice")).put("chanceLeft", s.optInt("chanceLeft"))
						.put("upperLimit", s.optInt("upperLimit")).put("discription", d.optString("postTitleName")));
			}
		}
		if (r.num("orderBy", 0) == 1) {
			found.sort(Comparator.comparingDouble((JSONObject d) -> -d.optDouble("overallScore", 0)));
		}
		return page(r, found, "doctorList");
	}

	/**
	 * What the user said in this conversation so far, matched against the illnesses and their
	 * symptoms: a match names the illness, its department and a doctor of it (type 0, the end);
	 * otherwise the assistant asks for more (type 1, continue with the conversation id).
	 */
	static Object conversation(Req r) throws Exception {
		JSONObject talk = first(coll("aiConversations"), "id", r.p("conversationId"));
		if (talk == null) {
			talk = new JSONObject().put("id", String.valueOf(nextId())).put("said", "");
			coll("aiConversations").add(talk);
		}
		talk.put("said", talk.optString("said") + r.p("userSaid"));
		String said = talk.optString("said");
		for (JSONObject ill : coll("illnesses")) {
			boolean match = said.contains(ill.optString("illess"));
			for (String symptom : ill.optString("discription").split(",")) {
				match |= !symptom.isEmpty() && said.contains(symptom);
			}
			if (match) {
				JSONObject dep = first(coll("departments"), "departmentId", ill.opt("departmentId"));
				JSONObject doctor = first(coll("doctors"), "departmentId", ill.opt("departmentId"));
				String content = "您可能患有" + ill.optString("illess") + "，建议到"
						+ (dep == null ? "医院" : dep.optString("departmentName")) + "就诊"
						+ (doctor == null ? "。" : "，推荐" + doctor.optString("actualName") + doctor.optString("postTitleName") + "。");
				return new JSONObject().put("type", "0").put("id", talk.optString("id")).put("content", content);
			}
		}
		return new JSONObject().put("type", "1").put("id", talk.optString("id")).put("content", "请再详细描述一下您哪里不舒服？");
	}
}
