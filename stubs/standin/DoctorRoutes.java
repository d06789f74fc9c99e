/*
 * API stand-in: the routes for doctors: finding a doctor, the doctor's page, the private doctor, free clinic, AI assistant (see Routes for the table's format).
 */
package standin;

final class DoctorRoutes {
	private DoctorRoutes() {
	}

	static void init() {
	}
}
