/*
 * API stand-in: the routes for the My tab: profile, addresses, fans, certification, balance, bills, bank cards (see Routes for the table's format).
 */
package standin;

final class AccountRoutes {
	private AccountRoutes() {
	}

	static void init() {
	}
}
