/* Part of the car-park server replacement (see CarParkServer): plates, in-park records, fees, month cards. */
package server;

class PlateActions {

	static void register(final CarParkServer server) {
	}
}
