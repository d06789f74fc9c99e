/*
 * API stand-in: the routes for quick inquiry, nurses, carers and consultations (see Routes for the table's format).
 * A quick inquiry is an order in "orders" (as PayRoutes reads them: serviceOrderNo, baseId of the user) that
 * also carries the inquiry's own fields (orderNumber, content, departmentId, postTitle, originalCharge,
 * photoList ...); a free inquiry uses up one of the user's qaTimes. Doctor titles are "postTitles".
 * The nurse, carer and consultation screens fill their lists in code: no routes.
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
import static standin.ApiStandIn.first;
import static standin.ApiStandIn.nextId;
import static standin.ApiStandIn.page;
import static standin.ApiStandIn.upload;

final class InquiryRoutes {
	private InquiryRoutes() {
	}

	static void init() {
		// home/FastInquiryActivity (confirmToPay.do is PayRoutes')
		Routes.open("getPositionTitle.do", all("postTitles"));
		Routes.open("getDepartmentList.do", InquiryRoutes::departments);	// utils/ShowPopupUtils' department popup
		Routes.open("multiUpload.do", upload());	// uploadphotosURL: also StartYuYue, StartHelp, UploadInfoPic...
		Routes.user("InquiryQuickAsk.do", InquiryRoutes::ask);
		// home/InquisitionHistoryActivity
		Routes.user("getQuickInquiryOrderList.do", InquiryRoutes::history);	// GETQUICKINQUIRYORDERLIST
		// home/InquisitionHistoryInfoActivity: getOrderDetail.do, confirmFinishedMyServe.do are PayRoutes'
		Routes.user("handlInquiryQaOrder.do", InquiryRoutes::cancel);
	}

	/** The top departments (parentId 0), each with its childDepartmentList. */
	static Object departments(Req r) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject d : coll("departments")) {
			if (d.optInt("parentId") == 0) {
				JSONArray children = new JSONArray();
				for (JSONObject c : coll("departments")) {
					if (c.optInt("parentId") == d.optInt("departmentId")) {
						children.put(c);
					}
				}
				out.put(new JSONObject(d.toString()).put("childDepartmentList", children));
			}
		}
		return out;
	}

	/** A new inquiry order: paid with the offered originalCharge, or free (0) on one of the user's qaTimes. */
	static Object ask(Req r) throws Exception {
		double charge = r.p("originalCharge").isEmpty() ? 0 : Double.parseDouble(r.p("originalCharge"));
		if (charge <= 0) {
			if (r.user.optInt("qaTimes") <= 0) {
				throw new ApiError("10101", "免费问诊次数已用完");
			}
			r.user.put("qaTimes", r.user.optInt("qaTimes") - 1);
		}
		JSONObject dep = first(coll("departments"), "departmentId", r.p("departmentId"));
		JSONArray photos = new JSONArray();
		for (String p : r.p("photos").split(",")) {
			if (!p.isEmpty()) {
				photos.put(p);
			}
		}
		long id = nextId();
		JSONObject o = new JSONObject().put("orderId", id).put("orderNumber", "05" + id).put("serviceOrderNo", "05" + id)
				.put("baseId", r.user.opt("baseId")).put("patientBaseId", r.user.opt("baseId")).put("itemName", "快速问诊")
				.put("content", r.p("content")).put("departmentId", r.num("departmentId", 0))
				.put("departmentName", dep == null ? "" : dep.optString("departmentName"))
				.put("postTitle", r.num("postTitle", -1)).put("originalCharge", charge).put("totalAmount", charge)
				.put("actualCharge", 0).put("photoList", photos).put("orderStatus", 0).put("serviceStatus", 0)
				.put("payStatus", 0).put("isCommented", 0)
				.put("startDatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		coll("orders").add(o);
		return new JSONObject().put("orderNumber", o.get("orderNumber"));
	}

	/** The user's inquiries (orders with an orderNumber), newest first, with their doctor's name and photo. */
	static Object history(Req r) throws Exception {
		List<JSONObject> mine = new ArrayList<>();
		for (JSONObject o : coll("orders")) {
			if (o.has("orderNumber") && o.optString("baseId").equals(r.user.optString("baseId"))) {
				JSONObject v = new JSONObject(o.toString());
				JSONObject d = first(coll("doctors"), "doctorId", o.opt("doctorId"));
				if (d != null) {
					v.put("doctorName", d.optString("actualName")).put("doctorPhoto", d.optString("photo"));
				}
				mine.add(0, v);
			}
		}
		return page(r, mine, "data");
	}

	/** action 0: the user cancels an inquiry no doctor has taken yet (order status 2). */
	static Object cancel(Req r) throws Exception {
		JSONObject o = first(coll("orders"), "orderId", r.p("orderId"));
		if (o == null || !o.optString("baseId").equals(r.user.optString("baseId"))) {
			throw new ApiError("10004", "订单不存在");
		}
		if (o.optInt("orderStatus") != 0) {
			throw new ApiError("10004", "医生已接单，不能取消");
		}
		o.put("orderStatus", 2);
		return null;
	}
}
