/*
 * API stand-in: the routes for paying an order, my services and chat (see Routes for the table's format).
 */
package standin;

final class PayRoutes {
	private PayRoutes() {
	}

	static void init() {
	}
}
