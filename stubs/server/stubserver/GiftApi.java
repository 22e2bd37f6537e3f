/*
 * Part of the stub API server (stubs/server): gifts and rewards.
 */
package stubserver;

class GiftApi {
	GiftApi(final StubServer s) {
		final Data d = s.data;
	}
}
