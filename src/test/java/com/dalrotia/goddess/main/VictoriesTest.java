/*
 * Covers the reward and gift lists on both sides of the stub server. Each test seeds
 * `server.data`, opens the main screen as a user, follows a drawer button to the next activity and
 * waits for the asynchronous pages to fill before reading row texts. The goddess side covers
 * replying to a reward: an empty reply is refused, the reply is written to the server's reward
 * object, the panel closes and the row shows it. The fan then sees the reply in the message
 * centre. One test takes away goddess status mid-reply; the last checks the fan's own lists.
 */
package com.dalrotia.goddess.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;

/** A goddess's rewards and gifts received (drawer 打赏/礼物 of a goddess) and a fan's rewards and gifts given (the same items of a fan). */
public class VictoriesTest extends GoddessAreaTest {

	@Test
	public void aGoddessRepliesToARewardAndTheFanSeesTheReplyAndANotice() throws Exception {
		// The reward object is kept so the test can later read its `Reply` property straight from
		// the server data. The second reward differs in its fourth argument, and only one row is
		// expected.
		final JsonObject reward = reward(server.data, 5001, 100, 1, 50, "女神加油");
		reward(server.data, 5002, 101, 2, 20, "不是给她的");
		gift(server.data, 6001, 101, 1, 3, "玫瑰", "朵", 30);
		MainActivity main = openAs(1, 1);
		main.findViewById(R.id.btnReward).performClick();
		final GoddessVictoriesActivity victories = next(main);
		// The list is filled by a server call, so the test polls until page 0 holds exactly the
		// one reward.
		waitUntil(() -> rows(pageList(victories, 0)) == 1);
		final PullToRefreshListView rewards = pageList(victories, 0);
		View row = row(rewards, 0);
		assertTrue(texts(row).containsAll(java.util.List.of("阿强", "50神币", "女神加油")));
		row.findViewById(R.id.btnReply).performClick();
		EditText txtReply = (EditText) victories.findViewById(R.id.txtReply);
		assertEquals(View.VISIBLE, victories.findViewById(R.id.pnlReply).getVisibility());
		// The hint names the fan the reply goes to, taken from the clicked row.
		assertEquals("回复阿强：", txtReply.getHint().toString());

		// An empty box gets only a toast; nothing is sent.
		victories.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
		txtReply.setText("谢谢你");
		victories.findViewById(R.id.btnSubmit).performClick();
		// Waits for the server's own reward object to hold the text, then for the reply panel to
		// close.
		waitUntil(() -> "谢谢你".equals(Data.str(reward, "Reply")));
		waitUntil(() -> victories.findViewById(R.id.pnlReply).getVisibility() == View.GONE);
		// The row is fetched again rather than reusing `row`, so the assertions see the redrawn
		// row with the reply and no reply button.
		View replied = row(rewards, 0);
		assertEquals("回复：谢谢你", ((TextView) replied.findViewById(R.id.labReply)).getText().toString());
		assertEquals(View.GONE, replied.findViewById(R.id.btnReply).getVisibility());

		((RadioGroup) victories.findViewById(R.id.pnlTabs)).getChildAt(1).performClick();
		// Page 1 may not exist until its tab is chosen, hence the null check before counting rows.
		waitUntil(() -> pageList(victories, 1) != null && rows(pageList(victories, 1)) == 1);
		assertTrue(texts(row(pageList(victories, 1), 0)).containsAll(java.util.List.of("小明", "3朵", "玫瑰价值30神币")));

		// the fan's message centre tells of the reply
		loginAs(100);
		// The same main screen now acts for fan 100, whose message centre lists the reply.
		main.findViewById(R.id.btnMessage).performClick();
		final MessageCenterActivity messages = next(main);
		// Three entries are expected. `getView` with a null convert view builds a fresh row for
		// position 1, the reply notice.
		waitUntil(() -> messages.adapter.getCount() == 3);
		assertEquals("莉莉回复了你的打赏：谢谢你", texts(messages.listView.getAdapter().getView(1, null, messages.listView)).get(1));
	}

	@Test
	public void aReplyIsRefusedWhenTheUserIsNoLongerAGoddess() throws Exception {
		final JsonObject reward = reward(server.data, 5001, 100, 1, 50, null);
		MainActivity main = openAs(1, 1);
		main.findViewById(R.id.btnReward).performClick();
		final GoddessVictoriesActivity victories = next(main);
		waitUntil(() -> rows(pageList(victories, 0)) == 1);
		row(pageList(victories, 0), 0).findViewById(R.id.btnReply).performClick();
		((EditText) victories.findViewById(R.id.txtReply)).setText("谢谢");
		// Goddess 1 is removed on the server after the reply panel is open, so the app still
		// offers the reply but the server refuses it.
		server.data.goddesses.remove(1);
		victories.findViewById(R.id.btnSubmit).performClick();
		waitUntil(() -> "只有女神才能回复打赏".equals(ShadowToast.getTextOfLatestToast()));
		// The refused reply leaves the reward without a `Reply` and keeps the panel open for
		// another try.
		assertNull(Data.str(reward, "Reply"));
		assertEquals(View.VISIBLE, victories.findViewById(R.id.pnlReply).getVisibility());
	}

	@Test
	public void aFanSeesTheRewardsAndGiftsGivenWithTheGoddessesReplies() throws Exception {
		// This reward already carries a reply, so the fan's row must show it. The reward from user
		// 101 must not appear, which leaves one row.
		reward(server.data, 5001, 100, 1, 50, "女神加油").addProperty("Reply", "谢谢你");
		reward(server.data, 5002, 101, 1, 20, null);
		gift(server.data, 6001, 100, 3, 1, "钻戒", "枚", 500);
		MainActivity main = openAs(100, 2);
		main.findViewById(R.id.btnGift).performClick();
		final UserContributeActivity contribute = next(main);
		// The gift button's screen loads page 1 first; tab 0 is chosen afterwards for the rewards.
		waitUntil(() -> pageList(contribute, 1) != null && rows(pageList(contribute, 1)) == 1);
		assertTrue(texts(row(pageList(contribute, 1), 0)).containsAll(java.util.List.of("安娜", "1枚", "钻戒价值500神币")));
		((RadioGroup) contribute.findViewById(R.id.pnlTabs)).getChildAt(0).performClick();
		waitUntil(() -> pageList(contribute, 0) != null && rows(pageList(contribute, 0)) == 1);
		assertTrue(texts(row(pageList(contribute, 0), 0)).containsAll(java.util.List.of("莉莉", "50神币", "女神加油", "回复：谢谢你")));
	}
}
