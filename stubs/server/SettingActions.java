/* Part of the car-park server replacement (see CarParkServer): password, version, feedback, appeal. */
package server;

class SettingActions {

	static void register(final CarParkServer server) {
	}
}
