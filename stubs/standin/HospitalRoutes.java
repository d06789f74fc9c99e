/*
 * API stand-in: the routes for hospitals, the map and family doctors (see Routes for the table's format).
 * Hospitals are "hospitals" (the fields HospitalListBean and HospitalInfoBean read, areaId of their city,
 * latitude/longitude); their doctors are the "doctors" with their hospitalId, grouped by departmentName;
 * the area popups' provinces and cities are "areas" (areaId, name, code, parentId: 0 for a province).
 * The family doctors' list is DoctorRoutes' getDoctorList.do.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.ApiStandIn.Req;

import static standin.ApiStandIn.coll;
import static standin.ApiStandIn.one;
import static standin.ApiStandIn.page;
import static standin.ApiStandIn.select;
import static standin.Routes.open;

final class HospitalRoutes {
	private HospitalRoutes() {
	}

	static void init() {
		// home/hospitals/FindHospitalsActivity, familydoctor/FamilyHospitalsListFragment
		open("getHospitalList.do", HospitalRoutes::hospitalList);
		// home/hospitals/AppointmentActivity, familyDoctor/FamilyDocOnHospitalActivity
		open("getHospitalDetail.do", HospitalRoutes::hospitalDetail);
		// utils/ShowPopupUtils.initProvinceList (the area popups)
		open("getProvinceCityList.do", HospitalRoutes::provinceCityList);
	}

	/**
	 * Hospitals of the area (areaId) whose name or a department of its doctors holds keyWord, each
	 * with its distance in metres from latitude/longitude, within areaPara metres when given;
	 * nearest first, or best score first for sort 1.
	 */
	static Object hospitalList(Req r) throws Exception {
		double lat = Double.parseDouble(r.p("latitude").isEmpty() ? "0" : r.p("latitude"));
		double lng = Double.parseDouble(r.p("longitude").isEmpty() ? "0" : r.p("longitude"));
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject h : select(r, "hospitals", new String[]{"areaId"}, false)) {
			double distance = distance(lat, lng, h.optDouble("latitude", 0), h.optDouble("longitude", 0));
			if ((r.p("areaPara").isEmpty() || distance <= r.num("areaPara", 0)) && holds(h, r.p("keyWord"))) {
				found.add(new JSONObject(h.toString()).put("distance", distance));
			}
		}
		found.sort(r.num("sort", 0) == 1 ? Comparator.comparingDouble((JSONObject h) -> -h.optDouble("score", 0))
				: Comparator.comparingDouble((JSONObject h) -> h.optDouble("distance")));
		return page(r, found, "data");
	}

	static boolean holds(JSONObject hospital, String keyWord) {
		if (hospital.optString("hospitalName").contains(keyWord)) {
			return true;
		}
		for (JSONObject d : doctorsOf(hospital)) {
			if (d.optString("departmentName").contains(keyWord)) {
				return true;
			}
		}
		return false;
	}

	static List<JSONObject> doctorsOf(JSONObject hospital) {
		List<JSONObject> doctors = new ArrayList<>();
		for (JSONObject d : coll("doctors")) {
			if (d.optString("hospitalId").equals(hospital.optString("hospitalId"))) {
				doctors.add(d);
			}
		}
		return doctors;
	}

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** {hospital, department: [{name, doctors}]}: its doctors grouped by department, doctorNumber their count. */
	static Object hospitalDetail(Req r) throws Exception {
		JSONObject hospital = new JSONObject(one(r, "hospitals", "hospitalId").toString());
		Map<String, JSONArray> departments = new LinkedHashMap<>();
		List<JSONObject> doctors = doctorsOf(hospital);
		for (JSONObject d : doctors) {
			departments.computeIfAbsent(d.optString("departmentName"), k -> new JSONArray()).put(d);
		}
		JSONArray department = new JSONArray();
		for (Map.Entry<String, JSONArray> e : departments.entrySet()) {
			department.put(new JSONObject().put("name", e.getKey()).put("doctors", e.getValue()));
		}
		hospital.put("doctorNumber", doctors.size());
		return new JSONObject().put("hospital", hospital).put("department", department);
	}

	/** [{marea: province, cityList: [its cities]}] from the areas (a city's parentId is its province's areaId). */
	static Object provinceCityList(Req r) throws Exception {
		JSONArray provinces = new JSONArray();
		for (JSONObject p : coll("areas")) {
			if (p.optInt("parentId") == 0) {
				JSONArray cities = new JSONArray();
				for (JSONObject c : coll("areas")) {
					if (c.optInt("parentId") == p.optInt("areaId")) {
						cities.put(c);
					}
				}
				provinces.put(new JSONObject().put("marea", p).put("cityList", cities));
			}
		}
		return provinces;
	}
}
