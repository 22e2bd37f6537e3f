/*
 * Covers screens reached from the message centre and from the coin-claim button, plus home-screen
 * shortcuts. Notices from the stub server are listed, and tapping one starts the screen it names.
 * The claim screen shows task rows whose claim button and status follow the server's task state,
 * and the server refuses a second claim of the same task. The shortcut test reads the launcher
 * broadcast and unzips the goddess the shortcut intent carries. It then starts ShortcutActivity
 * with that intent.
 */
package com.dalrotia.goddess.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.Goddess;
import com.dalrotia.goddess.library.util.ZipUtils;
import com.dalrotia.goddess.main.fragment.GoddessRankFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Data;

/** The message centre and its routes, the new-user coin tasks (drawer 领取神币) and the goddess shortcut. */
public class MessageAndCoinTest extends GoddessAreaTest {

	/**
	 * Builds each row fresh, without a convertView, and matches the task's name label; only 202
	 * maps to its own name and any other id searches for the first-gift task. Returns null when no
	 * row matches.
	 */
	private static View taskRow(ListView list, int taskId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.txtName)).getText().toString().equals(taskId == 202 ? "绑定手机号码" : "第一次送礼物")) return row;
		}
		return null;
	}

	@Test
	public void noticesAreListedAndATapRoutesToTheScreenTheyName() throws Exception {
		MainActivity main = openAs(100, 2);
		main.findViewById(R.id.btnMessage).performClick();
		final MessageCenterActivity messages = next(main);
		waitUntil(() -> messages.adapter.getCount() == 2);
		// The two notices sit at list positions 1 and 2, and the item clicks below use the same
		// positions.
		List<String> first = texts(messages.listView.getAdapter().getView(1, null, messages.listView));
		assertEquals(List.of("管理员", "新手任务：完成新手任务即可领取神币"), first);

		// The task notice starts ClaimCoinAcivity at once; the second notice starts the profile
		// only after a server round trip, hence the wait before next.
		messages.listView.performItemClick(null, 1, 1);
		assertTrue(next(messages) instanceof ClaimCoinAcivity);
		messages.listView.performItemClick(null, 2, 2);
		waitUntil(() -> shadowOf(messages).peekNextStartedActivity() != null);
		final GoddessInfoActivity info = next(messages);
		// The notice's profile is goddess 3's.
		waitUntil(() -> "安娜".equals(((TextView) info.findViewById(R.id.labName)).getText().toString()));
	}

	@Test
	public void aDoneTaskIsClaimedOnceAndItsCoinsAddedOnTheServer() throws Exception {
		MainActivity main = openAs(100, 2);
		// Two claim screens are opened before any claim, so the second keeps a list that goes
		// stale once the first claims.
		main.findViewById(R.id.btnClaim).performClick();
		final ClaimCoinAcivity first = next(main);
		main.findViewById(R.id.btnClaim).performClick();
		final ClaimCoinAcivity second = next(main);
		final ListView list = (ListView) first.findViewById(R.id.listview);
		// Both screens must load their five tasks before rows are looked up.
		waitUntil(() -> list.getAdapter().getCount() == 5 && ((ListView) second.findViewById(R.id.listview)).getAdapter().getCount() == 5);
		assertEquals("500", ((TextView) first.findViewById(R.id.txtCoin)).getText().toString());
		// no gift given yet: no claim button
		assertEquals(View.GONE, taskRow(list, 204).findViewById(R.id.btnClaim).getVisibility());
		assertEquals("未完成", ((TextView) taskRow(list, 204).findViewById(R.id.txtinfo)).getText().toString());

		// Task 202 rewards 20 coins, so claiming it takes the balance from 500 to 520 on screen
		// and on the server and hides its button.
		View row = taskRow(list, 202);
		assertEquals("奖励20神币", ((TextView) row.findViewById(R.id.txtContent)).getText().toString());
		row.findViewById(R.id.btnClaim).performClick();
		waitUntil(() -> "520".equals(((TextView) first.findViewById(R.id.txtCoin)).getText().toString()));
		assertEquals(520, Data.num(server.data.users.get(100), "Money"));
		assertEquals(View.GONE, taskRow(list, 202).findViewById(R.id.btnClaim).getVisibility());

		// the second screen still offers it: the server refuses a second claim
		ListView stale = (ListView) second.findViewById(R.id.listview);
		// The stale row still shows its button; the server refuses the claim, the balance stays
		// 520 and the button stays visible.
		taskRow(stale, 202).findViewById(R.id.btnClaim).performClick();
		waitUntil(() -> "奖励已领取".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(520, Data.num(server.data.users.get(100), "Money"));
		assertEquals(View.VISIBLE, taskRow(stale, 202).findViewById(R.id.btnClaim).getVisibility());
	}

	@Test
	public void aShortcutOpensTheGoddessItCarries() throws Exception {
		// Goddess 3's server view is parsed into the goddess the shortcut will carry.
		Goddess goddess = Goddess.parseJson(server.data.goddessView(3, 0).toString());
		GoddessRankFragment.createShortcut(goddess, app());
		waitUntil(() -> !shadowOf((android.app.Application) app()).getBroadcastIntents().isEmpty());
		Intent install = shadowOf((android.app.Application) app()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		assertEquals("安娜", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		// The data uses the "goddess:" scheme and its scheme-specific part unzips back to her
		// JSON, here with id 3.
		assertTrue(shortcut.getDataString().startsWith("goddess:"));
		assertEquals(3, (int) Goddess.parseJson(ZipUtils.gzipDecompress(shortcut.getData().getSchemeSpecificPart())).GoddessId);

		// The manifest resolves such an intent to ShortcutActivity.
		assertEquals(ShortcutActivity.class.getName(), app().getPackageManager().resolveActivity(shortcut, 0).activityInfo.name);
		// Started with the shortcut intent, it sets the current goddess, starts MainActivity and
		// finishes itself.
		ShortcutActivity started = Robolectric.buildActivity(ShortcutActivity.class, shortcut).setup().get();
		assertEquals(3, (int) UILApplication.getCurrentGoddess().GoddessId);
		assertEquals(MainActivity.class.getName(), shadowOf(started).getNextStartedActivity().getComponent().getClassName());
		assertTrue(started.isFinishing());
	}
}
