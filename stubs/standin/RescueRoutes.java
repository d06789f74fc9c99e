/*
 * API stand-in: the routes for the rescue (help) tab (see Routes for the table's format).
 */
package standin;

final class RescueRoutes {
	private RescueRoutes() {
	}

	static void init() {
	}
}
