/* Part of the car-park server replacement (see CarParkServer): car parks, shared spaces, bookings. */
package server;

class ParkingActions {

	static void register(final CarParkServer server) {
	}
}
