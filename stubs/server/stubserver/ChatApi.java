/*
 * Part of the stub API server (stubs/server): the chat: lobby, rooms, messages, private chat, shortcut words, online state.
 */
package stubserver;

class ChatApi {
	ChatApi(final StubServer s) {
		final Data d = s.data;
	}
}
