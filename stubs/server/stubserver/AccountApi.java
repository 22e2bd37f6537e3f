/*
 * Part of the stub API server (stubs/server): accounts: log in, register, codes, passwords, mobile, email, profiles.
 */
package stubserver;

class AccountApi {
	AccountApi(final StubServer s) {
		final Data d = s.data;
	}
}
