/*
 * Drives lobby moderation as the goddess or as another user against the stub server. menuOf waits
 * for a row with the given text, long-presses its bubble and returns the content of the popup that
 * opens. Each test then taps one of the popup's buttons and checks the toast and the server state
 * (muted, reports, lobbyLogs, users). Gifts arrive as a push made with server.pushes.send, and
 * their animations are counted as children added to the animation container.
 */
package com.dalrotia.goddess.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrotia.goddess.chat.adapter.ChatAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** What the goddess and the admins (Role "sa") do in the lobby: mute, report, delete, replay gifts, set her state. */
public class ModerationTest extends ChatAppTest {

	/** Long-presses the bubble of the lobby row with this text and returns the menu that opens. */
	private static View menuOf(CatMainFragmentActivity chat, String text) throws Exception {
		final ChatAdapter lobby = chat.ListenerMap.get("lobby").geAdapter();
		waitUntil(() -> contents(lobby).contains(text));
		ListView list = chat.ListenerMap.get("lobby").getListView();
		// The row is looked up by its text's index and built by row() with the adapter's
		// listeners. Its long-press therefore opens the same menu as the screen's own row.
		row(list, contents(lobby).indexOf(text)).findViewById(R.id.chat_adapter_other_content_layout).performLongClick();
		// The menu is the latest popup window recorded by the application's shadow.
		PopupWindow menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		return menu.getContentView();
	}

	@Test
	public void theGoddessMutesAndReportsAFan() throws Exception {
		call("/send_message", "message", "加我微信", "room", "0", "to", 1, "userId", 101);
		// User 1 is goddess 1, moderating her own lobby.
		CatMainFragmentActivity chat = openChat(1, 1);
		View menu = menuOf(chat, "加我微信");
		// Delete is hidden for the goddess. The next test, run as user 102, uses it.
		assertEquals(View.GONE, menu.findViewById(R.id.btnDelete).getVisibility());
		menu.findViewById(R.id.btnShutup).performClick();
		waitUntil(() -> "禁言\"小明\"成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(chat().muted.get(1).contains(101));
		// Once muted, user 101's next send is refused, and the response body contains "403".
		assertTrue(call("/send_message", "message", "再发一次", "room", "0", "to", 1, "userId", 101).contains("403"));

		menuOf(chat, "加我微信").findViewById(R.id.btnReportComment).performClick();
		// Picking the report dialog's first item (position 0) makes the server record type 1 with
		// operator 1.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		waitUntil(() -> chat().reports.size() == 1);
		assertEquals(1, chat().reports.get(0).get("type").getAsInt());
		assertEquals(1, chat().reports.get(0).get("operatorId").getAsInt());
	}

	@Test
	public void anAdminDeletesAMessage() throws Exception {
		call("/send_message", "message", "加我微信", "room", "0", "to", 1, "userId", 101);
		// User 102, who is not the goddess, deletes the message, and lobby 1's log on the server
		// becomes empty.
		final CatMainFragmentActivity admin = openChat(1, 102);
		View menu = menuOf(admin, "加我微信");
		menu.findViewById(R.id.btnDelete).performClick();
		waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(chat().lobbyLogs.get(1).isEmpty());
	}

	@Test
	public void aPushedGiftIsShownAnimatedAndTheGoddessReplaysIt() throws Exception {
		final CatMainFragmentActivity chat = openChat(1, 1);
		idleFor(1000);
		JsonObject gift = new JsonObject();
		// The text fields are added in a loop and the numeric and boolean fields one by one after
		// it. The screen reads Num, Unit, Name and Money to build its line.
		for (String[] field : new String[][] { { "UserId", "101" }, { "UserNick", "小明" }, { "GoddessId", "1" }, { "RoomId", "0" },
				{ "GiftId", "1" }, { "Name", "玫瑰" }, { "Unit", "朵" }, { "GiftIcon", server.url("/s/gift/1.png") } }) {
			gift.addProperty(field[0], field[1]);
		}
		gift.addProperty("Num", 2);
		gift.addProperty("Money", 20);
		gift.addProperty("AnimType", 1);
		gift.addProperty("Level", 1);
		gift.addProperty("IsGoddess", false);
		gift.addProperty("Vip", 0);
		gift.addProperty("Time", System.currentTimeMillis());
		JsonObject push = new JsonObject();
		push.addProperty("Cmd", "12");
		push.add("Data", gift);
		final ViewGroup animations = (ViewGroup) chat.findViewById(R.id.chat_main_animation_gift);
		// The count is kept in a one-element array so that the anonymous listener can increase it.
		final int[] shown = new int[1];
		animations.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			public void onChildViewAdded(View parent, View child) {
				shown[0]++;
			}

			public void onChildViewRemoved(View parent, View child) {
			}
		});
		server.pushes.send("Lobby1", 3, push); // as a gift given in the lobby is told
		final ChatAdapter lobby = chat.ListenerMap.get("lobby").geAdapter();
		waitUntil(() -> lobby.getCount() > 0 && last(lobby).Type == 5);
		// The line reads "小明送给莉莉2朵玫瑰，价值20神币": UserNick, the goddess's name, then Num 2 with Unit
		// and Name, and the value from Money 20.
		assertEquals("小明送给莉莉2朵玫瑰，价值20神币", texts(row(chat.ListenerMap.get("lobby").getListView(), lobby.getCount() - 1)
				.findViewById(R.id.chat_adapter_other_content_layout)).get(0));
		// Num 2 adds two views to the animation container.
		waitUntil(() -> shown[0] == 2); // one flying rose each
		assertEquals("20神币", ((TextView) chat.findViewById(R.id.txtGiftMoney)).getText().toString());

		// The goddess tapping the gift row replays it, adding two more views for a total of 4.
		row(chat.ListenerMap.get("lobby").getListView(), lobby.getCount() - 1).findViewById(R.id.chat_adapter_other_content_layout).performClick();
		waitUntil(() -> shown[0] == 4);
	}

	@Test
	public void theGoddessSetsHerState() throws Exception {
		final CatMainFragmentActivity chat = openChat(1, 1);
		final TextView state = (TextView) chat.findViewById(R.id.chat_main_state);
		waitUntil(() -> "在线".equals(state.getText().toString()));
		// Only goddess 1 herself gets the state dialog from this tap.
		state.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.txtMessage)).setText("今天休息");
		// Choosing "off" with a message and confirming sets OnlineStatus 0 and StatusText on the
		// server. The screen then shows the text and swaps the lines and unlines views.
		dialog.findViewById(R.id.lib_radiostateoff).performClick();
		dialog.findViewById(R.id.lib_btnOK).performClick();
		waitUntil(() -> "今天休息".equals(state.getText().toString()));
		assertEquals(View.VISIBLE, chat.findViewById(R.id.unlines).getVisibility());
		assertEquals(View.GONE, chat.findViewById(R.id.lines).getVisibility());
		assertEquals(0, server.data.users.get(1).get("OnlineStatus").getAsInt());
		assertEquals("今天休息", server.data.users.get(1).get("StatusText").getAsString());
	}
}
