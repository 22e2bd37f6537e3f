/*
 * Part of the stub API server (stubs/server): photos: categories, purchases, favourites, comments, albums, uploads.
 */
package stubserver;

class PhotoApi {
	PhotoApi(final StubServer s) {
		final Data d = s.data;
	}
}
