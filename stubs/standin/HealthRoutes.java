/*
 * API stand-in: the routes for health data, family members, health archives, messages, QR payment (see Routes for the table's format).
 */
package standin;

final class HealthRoutes {
	private HealthRoutes() {
	}

	static void init() {
	}
}
