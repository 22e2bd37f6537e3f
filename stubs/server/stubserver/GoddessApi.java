/*
 * Part of the stub API server (stubs/server): goddess profiles, rankings, contributions, messages, coin tasks.
 */
package stubserver;

class GoddessApi {
	GoddessApi(final StubServer s) {
		final Data d = s.data;
	}
}
