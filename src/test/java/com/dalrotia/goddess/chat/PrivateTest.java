/*
 * Private chat between a fan and a goddess, driven through the screens against the stub server.
 * openPrivate reaches the conversation through the lobby's envelope button. send types into the
 * box and taps send. log reads the server's list for dialogueId(a, b), which is null until the
 * pair's first message. Charges show in the users' Money in server.data. Privileges live in
 * privateApi.privileges, keyed "fan:goddess" with an end time.
 */
package com.dalrotia.goddess.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Private chat between a fan and a goddess: conversations, texts, the charge and the privilege. */
public class PrivateTest extends ChatAppTest {

	/** A fan opens the goddess's chat and taps its envelope. */
	private ChatPrivateToUserAcitivity openPrivate(int goddessId, int fanId) throws Exception {
		CatMainFragmentActivity chat = openChat(goddessId, fanId);
		chat.findViewById(R.id.imgPrivate).performClick();
		return next(chat);
	}

	private static void send(ChatPrivateToUserAcitivity chat, String text) {
		((EditText) chat.findViewById(R.id.chat_bottom_editext)).setText(text);
		chat.findViewById(R.id.chat_send).performClick();
	}

	private List<JsonObject> log(int a, int b) {
		return chat().privateApi.logs.get(stubserver.PrivateApi.dialogueId(a, b));
	}

	@Test
	public void aVipFanPaysForATextAndTheGoddesssReplyArrivesByPush() throws Exception {
		// Fan 100 is made a VIP through setVip before the chat opens.
		server.data.setVip(100, 1, 1);
		// Goddess 1 writes first, so the log holds one entry and the fan's text becomes index 1.
		call("/send_message", "message", "欢迎私聊", "type", 1, "to", 100, "userId", 1);
		final ChatPrivateToUserAcitivity chat = openPrivate(1, 100);
		assertEquals("莉莉", ((TextView) chat.findViewById(R.id.labTitle)).getText().toString());
		waitUntil(() -> contents(chat.chatAdapter).contains("欢迎私聊")); // the history from the server (or its push, whichever is first)
		send(chat, "女神你好");
		waitUntil(() -> log(100, 1).size() == 2 && last(chat.chatAdapter).Send == 0);
		assertEquals("女神你好", log(100, 1).get(1).get("Content").getAsString());
		// Fan 100 starts with 500 coins, as MediaTest asserts, so 490 means the one text cost 10.
		// This matches the dialog's "10神币".
		assertEquals(490, server.data.users.get(100).get("Money").getAsInt());
		// The charge dialog appears after about a second.
		idleFor(1100);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("本条消息已消费10神币\n之后每条消费10神币"));

		// The goddess's reply reaches the open screen as a row from UserId 1.
		call("/send_message", "message", "你好呀", "type", 1, "to", 100, "userId", 1);
		waitUntil(() -> "你好呀".equals(last(chat.chatAdapter).Content));
		assertEquals(1, (int) last(chat.chatAdapter).UserId);
	}

	@Test
	public void aMessageWhileInTheLobbyShowsTheUnreadBadgeAndItsNotificationOpensTheConversation() throws Exception {
		final CatMainFragmentActivity lobby = openChat(1, 100);
		idleFor(1000);
		// Goddess 1 writes to fan 100 while the lobby screen is open, not the conversation.
		call("/send_message", "message", "在忙什么", "type", 1, "to", 100, "userId", 1);
		final TextView badge = (TextView) lobby.findViewById(R.id.txtprivateCont);
		waitUntil(() -> {
			idleFor(2000); // the screen counts the unread every two seconds
			return badge.getVisibility() == View.VISIBLE;
		});
		assertEquals("1", badge.getText().toString());

		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's PendingIntent holds the intent it will start. Starting it opens the
		// conversation with goddess 1.
		Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals("com.dalrotia.goddess.chat.private", tap.getAction());
		lobby.startActivity(tap);
		final ChatPrivateToUserAcitivity chat = next(lobby);
		waitUntil(() -> contents(chat.chatAdapter).contains("在忙什么"));
		assertEquals("莉莉", ((TextView) chat.findViewById(R.id.labTitle)).getText().toString());
	}

	@Test
	public void withoutThePrivilegeAFanIsAskedToBuyItWhichNeedsCoins() throws Exception {
		final ChatPrivateToUserAcitivity chat = openPrivate(1, 101);
		final View panel = chat.findViewById(R.id.PrivilegeLayout);
		waitUntil(() -> panel.getVisibility() == View.VISIBLE);
		// Fan 101 has no privilege with goddess 1, so the panel offers it for 300 coins.
		assertEquals("仅需300神币", ((TextView) chat.findViewById(R.id.txtHideContent)).getText().toString());
		// Closing the panel and then sending is refused: the row ends with Send 2 and the panel
		// shows again.
		chat.findViewById(R.id.btnBack).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		send(chat, "在吗");
		waitUntil(() -> last(chat.chatAdapter).Send == 2 && panel.getVisibility() == View.VISIBLE);

		chat.findViewById(R.id.btnBuy).performClick();
		// Fan 101 has fewer than 300 coins, so buying shows this toast and starts the pay action.
		waitUntil(() -> "您的神币不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("com.dalrotia.goddess.pay", shadowOf(chat).getNextStartedActivity().getAction());

		server.data.users.get(101).addProperty("Money", 1000);
		chat.findViewById(R.id.btnBuy).performClick();
		waitUntil(() -> "购买特权成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, panel.getVisibility());
		// The fan is given 1000 coins; buying for 300 leaves 700.
		assertEquals(700, server.data.users.get(101).get("Money").getAsInt());
		send(chat, "现在可以了吧");
		waitUntil(() -> log(101, 1) != null && last(chat.chatAdapter).Send == 0);
		// Money is unchanged after the text, because the privilege makes it free.
		assertEquals(700, server.data.users.get(101).get("Money").getAsInt());
	}

	@Test
	public void theGoddessSeesVipAndOtherConversationsAndANewMessageMovesToTheTop() throws Exception {
		server.data.setVip(100, 1, 1);
		// Fan 100 is a VIP and fan 101 is not. Their conversations land on the goddess's first and
		// second pages.
		call("/send_message", "message", "我是VIP", "type", 1, "to", 1, "userId", 100);
		chat().privateApi.privileges.put("101:1", new long[] { 0, System.currentTimeMillis() + 60000 }); // bought before
		call("/send_message", "message", "我也来了", "type", 1, "to", 1, "userId", 101);
		CatMainFragmentActivity lobby = openChat(1, 1);
		lobby.findViewById(R.id.imgPrivate).performClick();
		final ChatPrivateAcitivity list = next(lobby);
		final ListView vip = page(list, 0);
		waitUntil(() -> vip.getAdapter().getCount() == 2); // the refresh header and one row
		assertTrue(shown(vip).containsAll(List.of("阿强", "我是VIP")));
		// The second tab shows page 1, the non-VIP conversations.
		list.findViewById(R.id.rdo02).performClick();
		final ListView others = page(list, 1);
		waitUntil(() -> others.getAdapter().getCount() == 2);
		assertTrue(shown(others).containsAll(List.of("小明", "我也来了")));

		call("/send_message", "message", "还有我", "type", 1, "to", 1, "userId", 100);
		// The new message from fan 100 updates that conversation's row, which is the first row.
		waitUntil(() -> shown(vip).contains("还有我"));

		vip.performItemClick(null, 1, 1);
		final ChatPrivateToUserAcitivity chat = next(list);
		waitUntil(() -> contents(chat.chatAdapter).contains("还有我")); // kept on the phone when it came
	}

	/** The texts of a conversation list's first row. */
	private static List<String> shown(ListView list) {
		// Position 1 is the first conversation, because position 0 is the pull-to-refresh header.
		return texts(row(list, 1));
	}

	private static ListView page(ChatPrivateAcitivity list, int index) {
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) list.findViewById(R.id.ViewPager);
		// instantiateItem returns the fragment the pager adapter holds for that index. Its view
		// contains the pull-to-refresh list.
		android.support.v4.app.Fragment page = (android.support.v4.app.Fragment) list.viewPagerAdapter.instantiateItem(pager, index);
		return ((PullToRefreshListView) page.getView().findViewById(R.id.chat_refresh_list)).getRefreshableView();
	}
}
