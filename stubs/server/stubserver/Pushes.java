/*
 * Part of the stub API server (stubs/server): the queue of JPush custom messages. A message goes to
 * a tag (e.g. "Lobby3", "Room12", "UserId7") or an alias (a device id); the JPush stand-in in the app
 * fetches the ones for its alias and tags from GET /jpush/poll?alias=..&tags=a,b.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Pushes {
	private static class Message {
		final int id;
		final String target;
		final String json;

		Message(int id, String target, String json) {
			this.id = id;
			this.target = target;
			this.json = json;
		}
	}

	private final List<Message> messages = new ArrayList<Message>();
	private final Map<String, Integer> delivered = new HashMap<String, Integer>();

	/** Queues {"Type":type,"Body":body} for a tag or an alias. */
	public synchronized void send(String target, int type, Object body) {
		Map<String, Object> message = new HashMap<String, Object>();
		message.put("Type", type);
		message.put("Body", body);
		messages.add(new Message(messages.size() + 1, target, StubServer.GSON.toJson(message)));
	}

	/** The messages for this alias or its tags that it has not fetched yet. */
	public synchronized List<String> poll(String alias, String tags) {
		Set<String> targets = new HashSet<String>(Arrays.asList(tags.split(",")));
		targets.add(alias);
		Integer seen = delivered.get(alias);
		if (seen == null) seen = messages.size();
		List<String> result = new ArrayList<String>();
		for (int i = seen; i < messages.size(); i++) {
			if (targets.contains(messages.get(i).target)) result.add(messages.get(i).json);
		}
		delivered.put(alias, messages.size());
		return result;
	}
}
