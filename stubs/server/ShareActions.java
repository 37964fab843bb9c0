/* Part of the car-park server replacement (see CarParkServer): offering a space for sharing. */
package server;

class ShareActions {

	static void register(final CarParkServer server) {
	}
}
