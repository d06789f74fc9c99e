/*
 * API stand-in: the routes for hospitals, the map and family doctors (see Routes for the table's format).
 */
package standin;

final class HospitalRoutes {
	private HospitalRoutes() {
	}

	static void init() {
	}
}
