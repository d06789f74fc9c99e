/*
 * API stand-in: the routes for the information tab (see Routes for the table's format).
 * The lists are Routes' getInfoList.do over "news"; an article is read by its newsId.
 */
package standin;

import static standin.ApiStandIn.get;

final class InfoRoutes {
	private InfoRoutes() {
	}

	static void init() {
		// information/InformationDetailsActivity
		Routes.open("getInfoDetail.do", get("news", "newsId"));
	}
}
