/*
 * Part of the stub API server (stubs/server): private chat and the goddess's shortcut words.
 */
package stubserver;

class PrivateApi {
	PrivateApi(final StubServer s) {
		final Data d = s.data;
	}
}
