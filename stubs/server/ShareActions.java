/* Part of the car-park server replacement (see CarParkServer): offering a space for sharing. */
package server;

class ShareActions {

	static void register(final CarParkServer server) {
		final Store store = server.store;

		// shareCarport/mylist: with oper 2 the user's bookings (ParkingActions), else the user's shares
		server.add("shareCarport/mylist", new CarParkServer.Action() {
			public Object run(Request r) {
				return "2".equals(r.get("oper")) ? ParkingActions.myBookings(store, r) : myShares(store, r);
			}
		});

		// shareCarport/getShare shareId: a booking (MyOrderActivity, ParkingActions) or a share (SetShareParkActivity)
		server.add("shareCarport/getShare", new CarParkServer.Action() {
			public Object run(Request r) {
				return store.booking(r.getInt("shareId", 0)) != null ? ParkingActions.booking(store, r) : share(store, r);
			}
		});
	}

	/** The user's shares */
	static Object myShares(Store store, Request r) {
		return CarParkServer.fail("9999", "未实现");
	}

	/** One share */
	static Object share(Store store, Request r) {
		return CarParkServer.fail("9999", "未实现");
	}
}
