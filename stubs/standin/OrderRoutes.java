/*
 * API stand-in: the routes for ordering a doctor's service (see Routes for the table's format).
 */
package standin;

final class OrderRoutes {
	private OrderRoutes() {
	}

	static void init() {
	}
}
