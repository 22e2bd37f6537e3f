/*
 * Part of the stub API server (stubs/server): settings: version, feedback, help pages.
 */
package stubserver;

class SettingApi {
	SettingApi(final StubServer s) {
		final Data d = s.data;
	}
}
