/*
 * API stand-in: the routes for coupons, medical gold, red packets, points, invitations, followed doctors, favourites (see Routes for the table's format).
 */
package standin;

final class WalletRoutes {
	private WalletRoutes() {
	}

	static void init() {
	}
}
