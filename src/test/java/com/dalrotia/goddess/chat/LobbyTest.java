/*
 * Drives a goddess's chat lobby through its screen against the stub server. Other users act
 * through call, which signs and sends a request the way the app does, and the screen that openChat
 * opens is then checked, with waitUntil polling until pushes or background requests have landed.
 * Each test puts its server data in place before openChat so that the screen loads it on entry.
 * The test checks both the screen and the server's own state (chat().inLobby, lobbyLogs,
 * server.data) after each step.
 */
package com.dalrotia.goddess.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrotia.goddess.chat.adapter.ChatAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The goddess's chat lobby: entering, sending, receiving by push, smileys and its log. */
public class LobbyTest extends ChatAppTest {

	/**
	 * The lobby page's adapter is looked up through the activity's ListenerMap on every call. The
	 * polling lambdas therefore read the live list each time they run.
	 */
	private static ChatAdapter lobby(CatMainFragmentActivity chat) {
		return chat.ListenerMap.get("lobby").geAdapter();
	}

	@Test
	public void enteringShowsHistoryPeopleAndTodaysTopGiftAndLeavingIsTold() throws Exception {
		// User 101 enters lobby 1 and speaks before user 100 opens it. The message therefore comes
		// in with the history, and the people count includes both users.
		call("/enter_lobby", "lobbyId", 1, "userId", 101, "deviceId", "other-phone", "inrecord", 100);
		call("/send_message", "message", "大家好", "room", "0", "to", 1, "userId", 101);
		// This reward row goes straight into the server data for goddess 1. The screen shows it as
		// the day's top gift, where Money 88 becomes "88神币".
		JsonObject reward = new JsonObject();
		reward.addProperty("GoddessId", 1);
		reward.addProperty("UserId", 101);
		reward.addProperty("UserNick", "小明");
		reward.addProperty("Money", 88);
		reward.addProperty("CreateTime", System.currentTimeMillis());
		server.data.rewards.add(reward);

		final CatMainFragmentActivity chat = openChat(1, 100);
		waitUntil(() -> contents(lobby(chat)).contains("大家好"));
		// The count of 2 is user 101, who entered by call, plus user 100, who entered through
		// openChat. It matches the two entries in inLobby below.
		assertEquals("大厅(2)", ((TextView) chat.findViewById(R.id.chat_radiobutton1_left_text)).getText().toString());
		View top = chat.findViewById(R.id.layoutMax);
		assertEquals(View.VISIBLE, top.getVisibility());
		assertTrue(texts(top).contains("88神币"));
		assertEquals(2, chat().inLobby.get(1).size());
		TextView state = (TextView) chat.findViewById(R.id.chat_main_state);
		waitUntil(() -> "在线".equals(state.getText().toString()));
		state.performClick(); // only the goddess herself may change it
		// User 100 is a fan and not goddess 1, so the tap opens no dialog at all.
		assertEquals(null, ShadowDialog.getLatestDialog());

		chat.findViewById(R.id.chat_main_back).performClick();
		assertTrue(chat.isFinishing());
		// Running performDestroy makes the activity's destroy path tell the server that user 100
		// has left. Lobby 1's inLobby then falls back to user 101 alone.
		ReflectionHelpers.callInstanceMethod(Activity.class, chat, "performDestroy"); // the system ends the finished screen
		waitUntil(() -> chat().inLobby.get(1).size() == 1);
	}

	@Test
	public void aTextIsSentWithItsMentionAndABlankBoxSendsNothing() throws Exception {
		call("/send_message", "message", "我是小明", "room", "0", "to", 1, "userId", 101);
		final CatMainFragmentActivity chat = openChat(1, 100);
		waitUntil(() -> contents(lobby(chat)).contains("我是小明"));
		EditText box = (EditText) chat.findViewById(R.id.chat_bottom_editext);
		int rows = lobby(chat).getCount();
		// A box holding only spaces must add no row: the row count taken before the tap stays the
		// same.
		box.setText("   ");
		chat.findViewById(R.id.chat_send).performClick();
		assertEquals(rows, lobby(chat).getCount());

		int his = contents(lobby(chat)).indexOf("我是小明");
		// The other user's avatar is long-pressed on a row built fresh by row(). This fills the
		// box with the mention "@小明 :", which the server later records as AtId 101.
		row(chat.ListenerMap.get("lobby").getListView(), his).findViewById(R.id.chat_adapter_ohter_image).performLongClick();
		assertEquals("@小明 :", box.getText().toString());
		box.append("你好");
		chat.findViewById(R.id.chat_send).performClick();
		// The row appears at once with Send 1. It turns to 0 only after the server has logged the
		// message. In the closed-lobby test a refused send ends at 2 instead.
		assertEquals("@小明 :你好", last(lobby(chat)).Content);
		assertEquals(1, last(lobby(chat)).Send);
		List<JsonObject> log = chat().lobbyLogs.get(1);
		// log is the server's live list for lobby 1, so the lambda sees it grow. Index 1 is the
		// new message, because "我是小明" sits at index 0.
		waitUntil(() -> log.size() == 2 && last(lobby(chat)).Send == 0);
		assertEquals("@小明 :你好", log.get(1).get("Content").getAsString());
		assertEquals(101, log.get(1).get("AtId").getAsInt());
		assertEquals(100, log.get(1).get("UserId").getAsInt());
		assertEquals("", box.getText().toString());
	}

	@Test
	public void anotherUsersMessageArrivesByPushAndAClosedLobbyRefusesSending() throws Exception {
		final CatMainFragmentActivity chat = openChat(1, 100);
		// The screen is left to finish entering before the message is sent. The message must then
		// reach it by push rather than with the history.
		idleFor(1000);
		call("/send_message", "message", "有人吗", "room", "0", "to", 1, "userId", 101);
		waitUntil(() -> contents(lobby(chat)).contains("有人吗"));
		assertEquals(101, (int) last(lobby(chat)).UserId);

		// The lobby is closed on the server only. The client still sends, the server refuses, the
		// row ends with Send 2, and the log keeps only the one earlier message.
		server.data.goddesses.get(1).addProperty("IsOpenLobby", 0);
		((EditText) chat.findViewById(R.id.chat_bottom_editext)).setText("在吗");
		chat.findViewById(R.id.chat_send).performClick();
		waitUntil(() -> last(lobby(chat)).Send == 2);
		assertEquals(1, chat().lobbyLogs.get(1).size());
	}

	@Test
	public void aPickedOrTypedSmileyIsShownAsItsPictureInTheBoxAndTheMessage() throws Exception {
		// Goddess 2's lobby log starts empty, so the smiley becomes entry 0 of lobbyLogs for lobby
		// 2.
		final CatMainFragmentActivity chat = openChat(2, 100);
		chat.findViewById(R.id.chat_bottom_plus).performClick();
		chat.findViewById(R.id.chat_chat_bottom_more_plus_text_smile).performClick();
		idleFor(100);
		View pager = chat.findViewById(R.id.chat_bottom_viewpager);
		assertEquals(View.VISIBLE, pager.getVisibility());
		GridView grid = (GridView) pager.findViewById(R.id.chat_bottom_gridview);
		// This picks the grid's item at position 3. The box shows it as the code "/:xi03/" with
		// exactly one ImageSpan over it.
		grid.performItemClick(null, 3, 3);
		EditText box = (EditText) chat.findViewById(R.id.chat_bottom_editext);
		assertEquals("/:xi03/", box.getText().toString());
		assertEquals(1, box.getText().getSpans(0, box.length(), ImageSpan.class).length);

		chat.findViewById(R.id.chat_send).performClick();
		waitUntil(() -> last(lobby(chat)).Send == 0);
		// The server stores the code text. Only the box and the shown row turn it into a picture.
		assertEquals("/:xi03/", chat().lobbyLogs.get(2).get(0).get("Content").getAsString());
		View row = row(chat.ListenerMap.get("lobby").getListView(), lobby(chat).getCount() - 1);
		Spanned shown = (Spanned) ((TextView) row.findViewById(R.id.chat_adapter_me_text_content)).getText();
		assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);

		box.setText("hi /:xi03/"); // typed, not picked
		assertEquals(1, box.getText().getSpans(0, box.length(), ImageSpan.class).length);
	}

	@Test
	public void theLobbyLogShowsOlderMessages() throws Exception {
		// Three numbered messages are put into lobby 3 before user 100 enters.
		for (int i = 1; i <= 3; i++) call("/send_message", "message", "第" + i + "句", "room", "0", "to", 3, "userId", 101);
		final CatMainFragmentActivity chat = openChat(3, 100);
		waitUntil(() -> contents(lobby(chat)).contains("第3句"));
		ListView list = chat.ListenerMap.get("lobby").getListView();
		// The test sends a touch down and then jumps to the first row, as a user scrolling to the
		// top would. Only after both steps does it expect the log's "more" text to be shown.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.setSelection(0);
		idleFor(100);
		TextView more = (TextView) chat.ListenerMap.get("lobby").getListView().getRootView().findViewById(R.id.txtChatMore);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// The log screen loads lobby 3's messages from the server, and its adapter lists them
		// oldest first.
		final LobbyChatLogAcivity log = next(chat);
		final ChatAdapter rows = (ChatAdapter) ((android.widget.ListView) log.findViewById(R.id.chat_listview)).getAdapter();
		waitUntil(() -> rows.getCount() == 3);
		assertEquals(List.of("第1句", "第2句", "第3句"), contents(rows));
		assertFalse(log.isFinishing());
	}
}
