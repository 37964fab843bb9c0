/* Part of the car-park server replacement (see CarParkServer): membership, sign-in, balance, recharge, bills, earnings, coupons. */
package server;

class WalletActions {

	static void register(final CarParkServer server) {
	}
}
