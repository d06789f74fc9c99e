/*
 * API stand-in: the routes for the information tab (see Routes for the table's format).
 */
package standin;

final class InfoRoutes {
	private InfoRoutes() {
	}

	static void init() {
	}
}
