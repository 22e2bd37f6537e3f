/*
 * Drives the paid timed rooms end to end against the stub server, then checks both the screens and
 * the rows stored in server.data. A room is made either with newRoom or through the goddess's
 * price dialog. A fan reaches it with roomsTab and buys it with buy. Room Status reads "0" while
 * the room is only created, "1" once it is bought and "2" once the goddess closes it. roomsTab has
 * to run before buy, because buy waits on the room grid of the fragment registered under "ROOM".
 */
package com.dalrotia.goddess.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.dalrotia.goddess.chat.adapter.ChatAdapter;
import com.dalrotia.goddess.chat.fragment.ChatRoomOpenFragment;
import com.dalrotia.goddess.chat.fragment.GoodessChatFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The paid timed rooms: a fan opens and uses one, the goddess creates, enters and closes hers. */
public class RoomTest extends ChatAppTest {

	/** Taps the "包间" tab as a finger does (the tabs hand their touches to the sliding header). */
	private static void roomsTab(CatMainFragmentActivity chat) {
		// A DOWN and an UP at the same point, 10 ms apart, make a tap that goes through the view's
		// touch handling, which performClick would skip; the 100 ms idle lets the tab switch
		// settle.
		View tab = chat.findViewById(R.id.chat_radiobutton2);
		tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		tab.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		idleFor(100);
	}

	private static int newRoom(int goddessId, int money) {
		// Every room made here lasts 600 seconds, which is why the fan's clock later reads "09:"
		// and the end notice says 10分钟.
		String room = call("/create_room", "duration", 600, "goddessId", goddessId, "money", money);
		// The server's reply is a JSON object, and only its RoomId is kept for the later calls and
		// lookups.
		return JsonParser.parseString(room).getAsJsonObject().get("RoomId").getAsInt();
	}

	/** Turns the fan's room card over and confirms the purchase. */
	private static void buy(CatMainFragmentActivity chat) throws Exception {
		final ChatRoomOpenFragment rooms = (ChatRoomOpenFragment) chat.ListenerMap.get("ROOM");
		// Exactly one card is expected, so a test that buys must have created a single room first.
		waitUntil(() -> rooms.gridView.getAdapter().getCount() == 1);
		View card = row(rooms.gridView, 0);
		card.findViewById(R.id.open_btnOpen_enty).performClick();
		// The 1.2-second idle gives the card time to turn over; the open button on its back side
		// can only be used once that side is visible, which the next assertion checks.
		idleFor(1200);
		assertEquals(View.VISIBLE, card.findViewById(R.id.open_chat_room_open_adapter_open).getVisibility());
		card.findViewById(R.id.open_btnOpen).performClick();
		// The confirm dialog is taken as the latest one shown, so nothing else may open a dialog
		// between these two clicks.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
	}

	/**
	 * Fan 100 pays 100 for the room. The expected 400 implies a start of 500, the same balance the
	 * gift tests show for this user. The room moves to Status "1" with the goddess's greeting as
	 * its first line.
	 */
	@Test
	public void aFanBuysATimedRoomChatsInItAndSeesItEnd() throws Exception {
		final int roomId = newRoom(1, 100);
		final CatMainFragmentActivity chat = openChat(1, 100);
		roomsTab(chat);
		buy(chat);
		final ChatRoomOpenFragment rooms = (ChatRoomOpenFragment) chat.ListenerMap.get("ROOM");
		waitUntil(() -> rooms.view2.getVisibility() == View.VISIBLE);
		assertEquals(400, server.data.users.get(100).get("Money").getAsInt());
		assertEquals("1", chat().rooms.get(roomId).get("Status").getAsString());
		assertEquals("hi,欢迎来到我的房间， 现在可以和我对话啦", rooms.geAdapter().getItem(0).Content);
		assertTrue(SharedPreferencesUtil.RoomStrings(chat));

		((EditText) chat.findViewById(R.id.chat_bottom_editext)).setText("只有我们俩");
		chat.findViewById(R.id.chat_send).performClick();
		// The send counts as done once the server's room log holds one line and the newest adapter
		// line has Send 0.
		waitUntil(() -> chat().roomLogs.get(roomId).size() == 1 && last(rooms.geAdapter()).Send == 0);
		assertEquals("只有我们俩", chat().roomLogs.get(roomId).get(0).get("Content").getAsString());
		final TextView clock = (TextView) chat.findViewById(R.id.chat_main_time_watch);
		waitUntil(() -> clock.getText().toString().startsWith("09:")); // the room's one-second timer

		// The goddess closes the room on the server, so the fan's next message is refused: its
		// line ends with Send 2, and the end notice shows the room's 10 minutes and price of 100.
		call("/close_room", "roomId", roomId, "goddessId", 1);
		((EditText) chat.findViewById(R.id.chat_bottom_editext)).setText("还在吗");
		chat.findViewById(R.id.chat_send).performClick();
		waitUntil(() -> last(rooms.geAdapter()).Send == 2);
		waitUntil(() -> rooms.RoomEnd.getParent() != null);
		assertEquals("包间已结束：10分钟，包间费100神币", ((TextView) rooms.RoomEnd.findViewById(R.id.chat_room_end_text)).getText().toString());
		((EditText) chat.findViewById(R.id.chat_bottom_editext)).setText("再见");
		chat.findViewById(R.id.chat_send).performClick();
		// After the end notice a third message is stopped with a toast and never reaches the
		// server, so the log still holds only the first line.
		assertEquals("房间已关闭", ShadowToast.getTextOfLatestToast());
		assertEquals(1, chat().roomLogs.get(roomId).size());

		// coming back to the chat, the room is still closed
		final CatMainFragmentActivity again = openChat(1, 100);
		roomsTab(again);
		// Clearing the toasts makes the next assertion prove that the reopened chat raises the
		// notice itself, rather than reading the earlier toast.
		ShadowToast.reset();
		((EditText) again.findViewById(R.id.chat_bottom_editext)).setText("还能说吗");
		again.findViewById(R.id.chat_send).performClick();
		assertEquals("房间已关闭", ShadowToast.getTextOfLatestToast());
		idleFor(1000);
		assertEquals(1, chat().roomLogs.get(roomId).size());
	}

	/**
	 * A message sent to the bought room while the fan's chat is paused must raise one
	 * notification, and tapping it must reopen the chat on that room.
	 */
	@Test
	public void aRoomMessageWhileAwayIsNotifiedAndItsNotificationOpensTheRoom() throws Exception {
		final int roomId = newRoom(1, 100);
		final CatMainFragmentActivity chat = openChat(1, 100);
		roomsTab(chat);
		buy(chat);
		waitUntil(() -> "1".equals(chat().rooms.get(roomId).get("Status").getAsString()));
		// Calling performPause through reflection puts the activity into the paused state, so the
		// incoming room message goes to a notification rather than to the open room.
		ReflectionHelpers.callInstanceMethod(Activity.class, chat, "performPause"); // the fan leaves the app
		call("/send_message", "message", "你去哪了", "room", roomId, "to", 1, "userId", 1);
		final NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		waitUntil(() -> shadowOf(notifications).getAllNotifications().size() == 1);
		// The notification's pending intent is unwrapped to the Intent it would start, which
		// carries the room id as a string extra.
		Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(String.valueOf(roomId), tap.getStringExtra("roomid_id"));

		// Started with that intent, the chat lands on pager page 1, the rooms tab, and its room
		// view shows the message sent while away; the 1.6-second idle lets that page open.
		final CatMainFragmentActivity again = Robolectric.buildActivity(CatMainFragmentActivity.class, tap).setup().get();
		idleFor(1600);
		final ChatRoomOpenFragment rooms = (ChatRoomOpenFragment) again.ListenerMap.get("ROOM");
		assertEquals(1, ((ViewPager) again.findViewById(R.id.chat_main_viewpager)).getCurrentItem());
		waitUntil(() -> rooms.view2.getVisibility() == View.VISIBLE && contents(rooms.geAdapter()).contains("你去哪了"));
	}

	/**
	 * Goddess 2's room is opened and both sides write into it through the server alone; the fan
	 * then views the room from the goddess page's drawer.
	 */
	@Test
	public void aFansRoomsAreListedWithTheirChatLogs() throws Exception {
		final int roomId = newRoom(2, 100);
		call("/open_room", "goddessId", 2, "roomId", roomId, "userId", 100);
		call("/send_message", "message", "第一句", "room", roomId, "to", 2, "userId", 100);
		call("/send_message", "message", "第二句", "room", roomId, "to", 2, "userId", 2);
		Activity main = openGoddess(2);
		// The 600 ms idle lets the page's delayed daily-task check run before the login, as in the
		// gift tests.
		idleFor(600);
		loginAs(100);
		main.findViewById(com.dalrotia.goddess.main.R.id.btnParior).performClick(); // in the drawer menu
		final ChatRoomLogAcitivity rooms = next(main);
		final ListView list = ((PullToRefreshListView) rooms.findViewById(R.id.chat_refresh_list)).getRefreshableView();
		// A count of 2 is the refresh header plus the one room, so the room's row is at position 1
		// and shows the goddess's nick and the latest line.
		waitUntil(() -> list.getAdapter().getCount() == 2); // the refresh header and the room
		assertTrue(texts(row(list, 1)).containsAll(List.of("小雨", "第二句")));
		list.performItemClick(null, 1, 1);
		final LobbyChatLogAcivity log = next(rooms);
		final ListView lines = (ListView) log.findViewById(R.id.chat_listview);
		waitUntil(() -> lines.getAdapter().getCount() == 2);
		// The log screen shows both lines in the order they were sent.
		assertEquals(List.of("第一句", "第二句"), contents((ChatAdapter) lines.getAdapter()));
	}

	/**
	 * Fan 101 holds 20 coins against a price of 100. The purchase is refused with a toast and the
	 * pay screen's action, the balance is unchanged and the room stays at Status "0".
	 */
	@Test
	public void aFanWithTooFewCoinsIsSentToPay() throws Exception {
		final int roomId = newRoom(1, 100);
		final CatMainFragmentActivity chat = openChat(1, 101);
		roomsTab(chat);
		buy(chat);
		waitUntil(() -> "您的神币不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("com.dalrotia.goddess.pay", shadowOf(chat).getNextStartedActivity().getAction());
		assertEquals(20, server.data.users.get(101).get("Money").getAsInt());
		assertEquals("0", chat().rooms.get(roomId).get("Status").getAsString());
	}

	/**
	 * User 1 opening their own chat gets the goddess's fragment. Row 0 of the grid holds the
	 * create buttons and each new room is added after it, so counts of 2 and 3 mean one and two
	 * rooms.
	 */
	@Test
	public void theGoddessCreatesARoomSeesItOpenedEntersItAndClosesAnother() throws Exception {
		final CatMainFragmentActivity chat = openChat(1, 1);
		roomsTab(chat);
		final GoodessChatFragment rooms = (GoodessChatFragment) chat.ListenerMap.get("ROOM");
		final GridView grid = rooms.gridView;
		row(grid, 0).findViewById(R.id.creat_open_10).performClick();
		Dialog price = ShadowDialog.getLatestDialog();
		assertEquals("10分钟包单定价", ((TextView) price.findViewById(R.id.chat_creat_lib_labTitle)).getText().toString());
		// Picking the second price button stores Money 2000 with Duration 600 for the 10-minute
		// room, and the new row reads 等待中 until a fan buys it.
		price.findViewById(R.id.chat_creat__btnMoney2).performClick();
		price.findViewById(R.id.chat_creat__btnOK).performClick();
		waitUntil(() -> grid.getAdapter().getCount() == 2);
		JsonObject room = chat().rooms.values().iterator().next();
		assertEquals("2000", room.get("Money").getAsString());
		assertEquals("600", room.get("Duration").getAsString());
		assertEquals("等待中", ((TextView) row(grid, 1).findViewById(R.id.chat_manager_btnOpen_room)).getText().toString());

		final int roomId = room.get("RoomId").getAsInt();
		// Fan 100 gets 5000 so the 2000 purchase goes through. The goddess's ShenDou then becomes
		// her 1200 plus the 2000 price, and the drawer lists one opened room.
		server.data.users.get(100).addProperty("Money", 5000);
		call("/open_room", "goddessId", 1, "roomId", roomId, "userId", 100);
		final ListView drawer = (ListView) chat.findViewById(R.id.chat_draw_menu_listview);
		waitUntil(() -> drawer.getAdapter().getCount() == 1);
		assertEquals("进入房间", ((TextView) row(grid, 1).findViewById(R.id.chat_manager_btnOpen_room)).getText().toString());
		assertEquals(1200 + 2000, server.data.goddesses.get(1).get("ShenDou").getAsInt());
		// Tapping that drawer entry enters the room, where the fan's next message arrives as the
		// newest line.
		drawer.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, rooms.view2.getVisibility());
		call("/send_message", "message", "女神好", "room", roomId, "to", 1, "userId", 100);
		waitUntil(() -> rooms.geAdapter().getCount() > 0 && "女神好".equals(last(rooms.geAdapter()).Content));

		chat.findViewById(R.id.drawmenu_back).performClick();
		assertEquals(View.VISIBLE, rooms.roomMager.getVisibility());
		// Confirming the 30-minute dialog without picking a price stores Money 3000; that room is
		// found as the one with the largest id.
		row(grid, 0).findViewById(R.id.creat_open_30).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.chat_creat__btnOK).performClick();
		waitUntil(() -> grid.getAdapter().getCount() == 3);
		final int other = chat().rooms.keySet().stream().mapToInt(Integer::intValue).max().getAsInt();
		assertEquals("3000", chat().rooms.get(other).get("Money").getAsString());
		// Closing that room asks first. After the positive button the server marks it Status "2"
		// and its row leaves the grid, bringing the count back to 2.
		row(grid, 2).findViewById(R.id.chat_creat_close).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "2".equals(chat().rooms.get(other).get("Status").getAsString()));
		assertEquals(2, grid.getAdapter().getCount());
	}
}
