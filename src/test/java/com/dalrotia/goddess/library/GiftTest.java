/*
 * Tests gifts and rewards that user 100 or 101 gives to goddess 2 (or 3), then reads balances,
 * ledgers and VIP state back from the stub server. The tests drive the gift screen, the profile's
 * gift and reward dialogs and the reward screen. goddessPage runs first: it seeds the gift
 * history, waits for the gift set and logs the user in. fromProfile keeps the profile activity in
 * a field for tests that carry on from it. User 100 starts with 500 coins and user 101 with 20, so
 * each expected balance is the start minus what was given.
 */
package com.dalrotia.goddess.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrotia.goddess.AppTest;
import com.dalrotia.goddess.library.entity.BodyMesage;
import com.dalrotia.goddess.library.fragment.GiftSmartDialog;
import com.dalrotia.goddess.library.fragment.RewardSmartDialog;
import com.dalrotia.goddess.main.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Gifts and rewards: the gift screen, the goddess page's gift and reward dialogs, the reward screen. */
public class GiftTest extends AppTest {

	/** The goddess's page with the gift set loaded, this user logged in (logged in there; having given a gift before, unless new). */
	private MainActivity goddessPage(int userId, boolean newUser) throws Exception {
		// A seeded earlier giving means the next gift is not this user's first, so no first-gift
		// task reward arrives; only passing true skips the seed.
		if (!newUser) {
			JsonObject earlier = new JsonObject();
			earlier.addProperty("UserId", userId);
			server.data.giftGivings.add(earlier);
		}
		MainActivity main = openGoddess(2);
		// Waiting for the gift set means the catalogue and its prices are ready before any gift
		// screen or dialog opens.
		waitUntil(() -> UILApplication.getGiftSet() != null);
		idleFor(600); // the home screen's delayed daily-task check runs before the login
		loginAs(userId);
		return main;
	}

	/** Arc menu "送礼物" -> the gift screen; taps the gift at this place of the first category's grid. */
	private GiftActivity tapGift(MainActivity main, int position) throws Exception {
		// The arc menu's items are found by tag; the one tagged "gift" starts the gift screen,
		// which next then picks up.
		withTag(main.getWindow().getDecorView(), "gift").performClick();
		GiftActivity screen = next(main);
		idleFor(100);
		GridView grid = (GridView) screen.findViewById(R.id.gridView1);
		// The item click shows the give dialog for that gift, which the tests then fetch as the
		// latest dialog.
		grid.performItemClick(grid.getChildAt(position), position, position);
		return screen;
	}

	private static void click(Dialog dialog, int id) throws Exception {
		dialog.findViewById(id).performClick();
	}

	private static void waitClosed(final Dialog dialog) throws Exception {
		waitUntil(() -> !dialog.isShowing());
	}

	private int money(int userId) {
		return server.data.users.get(userId).get("Money").getAsInt();
	}

	private com.dalrotia.goddess.main.GoddessInfoActivity profile;

	/** Opens her profile from the page's arc menu, taps one of its buttons and returns the dialog it shows. */
	private Dialog fromProfile(MainActivity main, int button) throws Exception {
		withTag(main.getWindow().getDecorView(), "infomation").performClick();
		// Kept in a field so that a test can pick up the screen the profile starts next.
		profile = next(main);
		profile.findViewById(button).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void giftScreenShowsTheCatalogueAndGivesAGiftThatMakesTheUserVip() throws Exception {
		// Giving the 10-coin rose leaves 500 - 10 = 490. The goddess gains 10 ShenDou and one
		// flower, and the user becomes her VIP both on the server and in the app's ticket.
		MainActivity main = goddessPage(100, false);
		int shenDou = server.data.goddesses.get(2).get("ShenDou").getAsInt();
		int flowers = server.data.goddesses.get(2).get("Flowers").getAsInt();
		GiftActivity screen = tapGift(main, 0);
		RadioGroup tabs = (RadioGroup) screen.findViewById(R.id.pnlTabs);
		assertEquals(List.of("热门", "豪华"), texts(tabs));
		GridView grid = (GridView) screen.findViewById(R.id.gridView1);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(List.of("玫瑰", "10神币", "魅力+1.0"), texts(grid.getChildAt(0)));
		// The waiting panel holds no text once the catalogue is shown.
		assertTrue(texts(screen.findViewById(R.id.pnlWaiting)).isEmpty());

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("玫瑰", ((TextView) dialog.findViewById(R.id.labName)).getText().toString());
		String words = ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString();
		// The message is one of the preset GiftGivingWords, and the same text is stored with the
		// giving.
		assertTrue(List.of(screen.getResources().getStringArray(R.array.GiftGivingWords)).contains(words));
		click(dialog, R.id.btnOK);
		waitClosed(dialog);

		assertEquals(490, money(100));
		assertEquals(shenDou + 10, server.data.goddesses.get(2).get("ShenDou").getAsInt());
		assertEquals(flowers + 1, server.data.goddesses.get(2).get("Flowers").getAsInt());
		// The new giving is stored ahead of the seeded one, so index 0 is this gift.
		JsonObject row = server.data.giftGivings.get(0);
		assertEquals("玫瑰", row.get("GiftName").getAsString());
		assertEquals(words, row.get("Message").getAsString());
		assertEquals(100, row.get("UserId").getAsInt());
		assertTrue(row.get("GiftIcon").getAsString().startsWith("http://"));
		assertEquals(1, server.data.vip(100, 2));
		assertEquals(1, (int) UILApplication.getTicket().Vip);
	}

	@Test
	public void tooFewCoinsAreRefusedWithCode600AndOpenThePayScreen() throws Exception {
		MainActivity main = goddessPage(101, false);
		GiftActivity screen = tapGift(main, 1);
		click(ShadowDialog.getLatestDialog(), R.id.btnOK);
		waitUntil(() -> "您的神币不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("com.dalrotia.goddess.pay", shadowOf(screen).getNextStartedActivity().getAction());

		RewardSmartDialog reward = (RewardSmartDialog) fromProfile(main, com.dalrotia.goddess.main.R.id.btnReware);
		click(reward, R.id.lib_btnSubmit);
		click(ShadowDialog.getLatestDialog(), R.id.btnOK);
		// The refused reward starts the pay screen from the goddess page, while the reward dialog
		// stays open.
		waitUntil(() -> shadowOf(main).getNextStartedActivity() != null);
		assertTrue(reward.isShowing());
		assertEquals(20, money(101));
		// The one giving left is the seeded earlier row, so neither refused attempt stored
		// anything.
		assertEquals(1, server.data.giftGivings.size());
		assertTrue(server.data.rewards.isEmpty());
		assertEquals(0, server.data.vip(101, 2));
	}

	@Test
	public void smartGiftDialogSendsTheChosenGiftsAndTheLobbyGetsThemByPush() throws Exception {
		MainActivity main = goddessPage(100, false);
		final List<BodyMesage> lobby = new ArrayList<BodyMesage>();
		app().registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				lobby.add((BodyMesage) intent.getSerializableExtra("BODY"));
			}
		}, new IntentFilter("com.dalrotia.goddess.chat.MESSAGE_RECEIVED_ACTION_BODY"));
		// The saved tags carry lobby id 2, goddess 2's id, and the test then expects the gift's
		// push on the lobby broadcast registered above.
		JPushTags tags = JPushTags.getJpushTags(main);
		tags.LobbyId = "2";
		tags.Save();
		JPushInterface.poll();

		GiftSmartDialog dialog = (GiftSmartDialog) fromProfile(main, com.dalrotia.goddess.main.R.id.btnGift);
		idleFor(100);
		// The dialog shows the user's 500 coins.
		assertEquals("500", ((TextView) dialog.findViewById(R.id.lib_labMoney)).getText().toString());
		// Cell 1 of the first page is the chocolate, and btnNum6 in the count popup picks 6 of it.
		View cells = ((android.view.ViewGroup) dialog.findViewById(R.id.lib_viewPager1)).getChildAt(0);
		((android.view.ViewGroup) cells).getChildAt(1).performClick();
		click(dialog, R.id.lib_btnNum);
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.btnNum6).performClick();
		click(dialog, R.id.lib_btnSubmit);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Six chocolates cost 300 coins, so the balance goes 500 - 300 = 200, and the stored
		// giving holds Num 6 and Money 300.
		assertEquals("确定花费300神币吗？", ((TextView) confirm.findViewById(R.id.labMessage)).getText().toString());
		click(confirm, R.id.btnOK);
		waitClosed(dialog);

		assertEquals(200, money(100));
		JsonObject row = server.data.giftGivings.get(0);
		assertEquals("巧克力", row.get("GiftName").getAsString());
		assertEquals(6, row.get("Num").getAsInt());
		assertEquals(300, row.get("Money").getAsInt());
		waitUntil(() -> !lobby.isEmpty());
		BodyMesage pushed = lobby.get(0);
		// The pushed body carries command "12" with the gift's name, count and total, and the
		// giver's id as a string.
		assertEquals("12", pushed.Cmd);
		assertEquals("巧克力", pushed.Data.Name);
		assertEquals(6, (int) pushed.Data.Num);
		assertEquals(300, (int) pushed.Data.Money);
		assertEquals("100", pushed.Data.UserId);
	}

	@Test
	public void rewardScreenTipsTheGoddessAndMakesTheUserVip() throws Exception {
		MainActivity main = goddessPage(100, false);
		// not her VIP yet: the profile's "how to become VIP" dialog leads to the reward screen
		fromProfile(main, com.dalrotia.goddess.main.R.id.btnToVip).findViewById(R.id.btnOK).performClick();
		// next(profile) works because fromProfile kept the profile activity that started the
		// reward screen.
		Activity screen = next(profile);
		assertEquals("小雨", ((TextView) screen.findViewById(R.id.labName)).getText().toString());
		// The 99 button sets the amount, leaving 500 - 99 = 401. The message starts as "@小雨:" and
		// the typed text is added to it, so the stored message is "@小雨:唱得真好".
		screen.findViewById(R.id.btnReware99).performClick();
		screen.findViewById(R.id.btnSubmit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("99神币", ((TextView) dialog.findViewById(R.id.labMoney)).getText().toString());
		TextView words = (TextView) dialog.findViewById(R.id.txtMessage);
		assertEquals("@小雨:", words.getText().toString());
		words.append("唱得真好");
		click(dialog, R.id.btnOK);
		waitClosed(dialog);

		assertEquals(401, money(100));
		JsonObject row = server.data.rewards.get(0);
		assertEquals(99, row.get("Money").getAsInt());
		assertEquals("@小雨:唱得真好", row.get("Message").getAsString());
		assertEquals(1, server.data.vip(100, 2));
		assertEquals(1, (int) UILApplication.getTicket().Vip);
	}

	@Test
	public void rewardDialogTipsTheChosenAmount() throws Exception {
		MainActivity main = goddessPage(100, false);
		RewardSmartDialog dialog = (RewardSmartDialog) fromProfile(main, com.dalrotia.goddess.main.R.id.btnReware);
		// The amount buttons are found by tag. "66" leaves 500 - 66 = 434, and the message is
		// prefilled from the preset RewardWords.
		withTag(dialog.findViewById(R.id.pnlButtons), "66").performClick();
		String words = ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString();
		assertTrue(List.of(main.getResources().getStringArray(R.array.RewardWords)).contains(words));
		click(dialog, R.id.lib_btnSubmit);
		click(ShadowDialog.getLatestDialog(), R.id.btnOK);
		waitClosed(dialog);

		assertEquals(434, money(100));
		assertEquals(66, server.data.rewards.get(0).get("Money").getAsInt());
		assertEquals(1, server.data.vip(100, 2));
	}

	@Test
	public void aRewardFromAnotherGoddesssProfileGoesToHer() throws Exception {
		MainActivity main = goddessPage(100, false);
		// A profile opened with GoddessId 3 from goddess 2's page sends its reward to goddess 3,
		// not to the page's goddess.
		main.startActivity(new Intent(main, com.dalrotia.goddess.main.GoddessInfoActivity.class).putExtra("GoddessId", 3));
		profile = next(main);
		profile.findViewById(com.dalrotia.goddess.main.R.id.btnReware).performClick();
		RewardSmartDialog dialog = (RewardSmartDialog) ShadowDialog.getLatestDialog();
		withTag(dialog.findViewById(R.id.pnlButtons), "66").performClick();
		click(dialog, R.id.lib_btnSubmit);
		click(ShadowDialog.getLatestDialog(), R.id.btnOK);
		waitClosed(dialog);

		assertEquals(3, server.data.rewards.get(0).get("GoddessId").getAsInt());
	}

	@Test
	public void aUsersFirstGiftGainsTheGiftTask() throws Exception {
		// With no seeded giving, this is the user's first gift. The 10-coin rose leaves 490 and
		// the task adds 20, for 510. The task's own dialog, showing "20神币", is still open after
		// the gift dialog has closed.
		MainActivity main = goddessPage(100, true);
		tapGift(main, 0);
		Dialog gift = ShadowDialog.getLatestDialog();
		click(gift, R.id.btnOK);
		waitClosed(gift);
		assertEquals(510, money(100));
		Dialog task = ShadowDialog.getLatestDialog();
		assertTrue(task.isShowing());
		assertEquals("20神币", ((TextView) task.findViewById(R.id.labMessage)).getText().toString());
		assertFalse(task == gift);
	}
}
