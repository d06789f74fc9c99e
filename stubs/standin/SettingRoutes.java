/*
 * API stand-in: the routes for settings (see Routes for the table's format).
 */
package standin;

final class SettingRoutes {
	private SettingRoutes() {
	}

	static void init() {
	}
}
