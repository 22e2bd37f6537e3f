/*
 * Sends pictures and voices from the chat screens, then checks what the stub server logs and what
 * the phone stores. pickPicture answers the gallery intent through Robolectric's activity shadow
 * and confirms the upload dialog. talk holds the talk button down through a real sleep so that the
 * recorder runs. Voices from another user are uploaded with upload, using voice(seconds) files. A
 * downloaded clip is then found under the screen's sFileurl by the Md5FileNameGenerator name of
 * its URL.
 */
package com.dalrotia.goddess.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.dalrotia.goddess.chat.adapter.ChatAdapter;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Pictures and voice messages, in private chat and in the lobby, and playing received voice. */
public class MediaTest extends ChatAppTest {

	/** Picks a picture in the gallery the app opens and confirms the upload. */
	private static void pickPicture(Activity chat) throws Exception {
		chat.findViewById(R.id.chat_bottom_plus).performClick();
		chat.findViewById(R.id.chat_chat_bottom_more_plus_text_photo).performClick();
		// The photo item starts an activity for result. The test takes that intent and answers it
		// with RESULT_OK and a file URI, as the gallery would.
		ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File picture = File.createTempFile("picked", ".png");
		// The picked file is a temporary copy of a picture from the stub server's files, which
		// replaces the empty temp file.
		Files.copy(new File("stubs/server/files/pub/g1_1.png").toPath(), picture.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The upload only goes ahead after the confirm dialog's OK button is tapped.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		idleFor(2100); // the picture shows, then is sent a second later
		idleFor(1100);
	}

	/** Holds the talk button still for a little over a second and lets go. */
	private static void talk(Activity chat) throws Exception {
		chat.findViewById(R.id.chat_bottom_cat).performClick();
		View talk = chat.findViewById(R.id.chat_bottom_Play);
		assertEquals(View.VISIBLE, talk.getVisibility());
		// The down and up events are 1300 ms apart in event time, matching the real sleep between
		// them. The server's timeCount >= 1 depends on this length.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
		Thread.sleep(1300); // the microphone records
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 1300, MotionEvent.ACTION_UP, 20, 20, 0));
		idleFor(600);
	}

	private static File voice(int seconds) throws Exception {
		File clip = File.createTempFile("voice", ".spx");
		// For example, voice(2) writes 2000 zero bytes, which is the size checked after the clip
		// is downloaded.
		Files.write(clip.toPath(), new byte[1000 * seconds]); // speex at 8000 Hz: 1000 bytes a second
		return clip;
	}

	private List<JsonObject> log() {
		// The private log is kept under dialogueId(100, 1), the pair of fan 100 and goddess 1. It
		// does not exist before the first message, and the empty list lets size() checks poll
		// without null.
		List<JsonObject> log = chat().privateApi.logs.get(stubserver.PrivateApi.dialogueId(100, 1));
		return log == null ? List.of() : log;
	}

	@Test
	public void inPrivateAFanSendsAPictureAndAVoiceAndPlaysTheGoddesssVoice() throws Exception {
		// This gives fan 100 the privilege with goddess 1, ending a minute from now.
		chat().privateApi.privileges.put("100:1", new long[] { 0, System.currentTimeMillis() + 60000 });
		CatMainFragmentActivity lobby = openChat(1, 100);
		lobby.findViewById(R.id.imgPrivate).performClick();
		final ChatPrivateToUserAcitivity chat = next(lobby);
		pickPicture(chat);
		waitUntil(() -> log().size() == 1 && last(chat.chatAdapter).Send == 0);
		final List<JsonObject> log = log();
		// A picked picture is logged as Type 2, and a voice from talk as Type 3.
		assertEquals(2, log.get(0).get("Type").getAsInt());
		talk(chat);
		waitUntil(() -> log.size() == 2 && last(chat.chatAdapter).Send == 0);
		assertEquals(3, log.get(1).get("Type").getAsInt());
		assertTrue(log.get(1).get("timeCount").getAsInt() >= 1);
		assertEquals(500, server.data.users.get(100).get("Money").getAsInt()); // the privilege makes them free

		// Goddess 1 sends fan 100 a 2-second clip, uploaded as the app uploads. It reaches the
		// open screen as a Type 3 row from UserId 1.
		upload("/send_voice_message", "voiceFile", voice(2), "userId", 1, "to", 100, "type", "1", "duration", 2);
		waitUntil(() -> last(chat.chatAdapter).Type == 3 && last(chat.chatAdapter).UserId == 1);
		String url = last(chat.chatAdapter).Content;
		// The clip is stored under sFileurl by the MD5 name of its URL. Its 2000 bytes are those
		// of voice(2).
		assertTrue(new File(chat.sFileurl + new Md5FileNameGenerator().generate(url)).length() == 2000);
		row(chat.listView, chat.chatAdapter.getCount() - 1).findViewById(R.id.chat_adapter_other_content_layout).performClick();
		// Tapping the bubble sets the adapter's postionid to that row, which is the last one.
		assertEquals(chat.chatAdapter.getCount() - 1, chat.chatAdapter.postionid);
	}

	@Test
	public void inTheLobbyAFanSendsAPicture() throws Exception {
		final CatMainFragmentActivity chat = openChat(2, 100);
		pickPicture(chat);
		final ChatAdapter lobby = chat.ListenerMap.get("lobby").geAdapter();
		// The containsKey check is needed because lobbyLogs has no entry for lobby 2 before the
		// first message.
		waitUntil(() -> chat().lobbyLogs.containsKey(2) && chat().lobbyLogs.get(2).size() == 1 && last(lobby).Send == 0);
		JsonObject row = chat().lobbyLogs.get(2).get(0);
		assertEquals(2, row.get("Type").getAsInt());
		// The logged content is a URL under the server's /s/up/ path, where the upload stored the
		// picture.
		assertTrue(row.get("Content").getAsString().startsWith(server.url("/s/up/")));
	}

	@Test
	public void theGoddessTalksInHerLobby() throws Exception {
		// User 3 opens goddess 3's chat, so the voice is sent in her own lobby.
		final CatMainFragmentActivity chat = openChat(3, 3);
		talk(chat);
		waitUntil(() -> chat().lobbyLogs.containsKey(3) && chat().lobbyLogs.get(3).size() == 1 && last(chat.ListenerMap.get("lobby").geAdapter()).Send == 0);
		JsonObject row = chat().lobbyLogs.get(3).get(0);
		assertEquals(3, row.get("Type").getAsInt());
		assertTrue(row.get("timeCount").getAsInt() >= 1);
	}

	@Test
	public void aFanEnteringTheLobbyHearsTheGoddesssVoicesOneAfterAnother() throws Exception {
		// Two 1-second voices from goddess 3 go to her lobby before the fan enters.
		upload("/send_voice_message", "voiceFile", voice(1), "userId", 3, "room", "0", "to", 3, "duration", 1);
		upload("/send_voice_message", "voiceFile", voice(1), "userId", 3, "room", "0", "to", 3, "duration", 1);
		String first = chat().lobbyLogs.get(3).get(0).get("Content").getAsString();
		String second = chat().lobbyLogs.get(3).get(1).get("Content").getAsString();
		final CatMainFragmentActivity fan = openChat(3, 101);
		final File one = new File(fan.sFileurl + new Md5FileNameGenerator().generate(first));
		final File two = new File(fan.sFileurl + new Md5FileNameGenerator().generate(second));
		idleFor(1100); // the lobby's voices start playing, the oldest first
		waitUntil(() -> one.exists());
		// The first clip is on the phone while the second is not yet. The clips are therefore
		// fetched one at a time, not all on entry.
		assertTrue(!two.exists());
		waitUntil(() -> two.exists()); // when the first has played
	}
}
