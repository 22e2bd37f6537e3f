/*
 * Part of the stub API server (stubs/server): pay, the pay and buy logs, earnings and withdrawals.
 */
package stubserver;

class PayApi {
	PayApi(final StubServer s) {
		final Data d = s.data;
	}
}
