/* Part of the car-park server replacement (see CarParkServer): car parks, shared spaces, bookings. */
package server;

class ParkingActions {

	static void register(final CarParkServer server) {
	}

	/** The user's bookings (shareCarport/mylist with oper 2, registered in ShareActions) */
	static Object myBookings(Store store, Request r) {
		return CarParkServer.fail("9999", "未实现");
	}

	/** One booking (shareCarport/getShare with a booking's id, registered in ShareActions) */
	static Object booking(Store store, Request r) {
		return CarParkServer.fail("9999", "未实现");
	}
}
