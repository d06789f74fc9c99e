/*
 * API stand-in: the routes for quick inquiry, nurses, carers and consultations (see Routes for the table's format).
 */
package standin;

final class InquiryRoutes {
	private InquiryRoutes() {
	}

	static void init() {
	}
}
