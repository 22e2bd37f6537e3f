/*
 * Tests the rank screens opened from the goddess page's arc menu, where the menu buttons are found
 * by their view tags. Each test seeds or changes data on the stub server, opens the screen and
 * compares list rows, adapter items and click results with what that data implies. The goddess
 * board is checked for its order, its labels, refreshing, a closed goddess and switching the
 * current goddess. The fans board is checked tab by tab for the current goddess, and the level
 * pages for their content from the server.
 */
package com.dalrotia.goddess.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.Goddess;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The goddess ranks (arc menu "女神榜") and the fans ranks of the current goddess (arc menu "fans"), with their level pages. */
public class RankTest extends GoddessAreaTest {

	/**
	 * The pull-to-refresh ListView keeps a header at adapter position 0, so data item i sits at
	 * position i + 1; the item clicks below use the same offset.
	 */
	private static Goddess item(PullToRefreshListView list, int index) {
		return (Goddess) list.getRefreshableView().getAdapter().getItem(index + 1);
	}

	@Test
	public void goddessRanksAreSortedByHerFiguresRefreshAndSwitchTheCurrentGoddess() throws Exception {
		MainActivity main = openGoddess(2);
		withTag(main.getWindow().getDecorView(), "goodess").performClick();
		final GoddessRankActivity rank = next(main);
		final PullToRefreshListView charm = pageList(rank, 0);
		final PullToRefreshListView flowers = pageList(rank, 2);
		// Both the charm and flowers pages have to be loaded before any row is read.
		waitUntil(() -> rows(charm) == 4 && rows(flowers) == 4);
		assertEquals(1, (int) item(charm, 0).GoddessId);
		assertEquals(3, (int) item(charm, 2).GoddessId);
		// The rank is padded to two digits, so the third row, index 2, shows "03".
		assertEquals("03", ((TextView) row(charm, 2).findViewById(R.id.labRank)).getText().toString());
		assertEquals("魅力 500", ((TextView) row(charm, 2).findViewById(R.id.labCharm)).getText().toString());
		assertEquals("30", ((TextView) row(flowers, 0).findViewById(R.id.labFlower)).getText().toString());
		// Closed goddesses are skipped, because only open ones are checked for their online
		// marker: status 1 hides the offline icon and any other status shows it.
		for (int i = 0; i < 4; i++) // an offline goddess shows the offline icon, not the online spinner
			if (!item(charm, i).IsClosed)
				assertEquals(item(charm, i).UserInfo.OnlineStatus == 1 ? android.view.View.GONE : android.view.View.VISIBLE,
						row(charm, i).findViewById(R.id.unlines).getVisibility());

		// her charm grows on the server: a pull reloads the board in its new order, without duplicates
		server.data.users.get(3).addProperty("Charm", 5000);
		// Pulling reloads the board from the server: with 5000 charm goddess 3 moves to the top,
		// and the count stays 4 because the reload replaces the rows instead of adding to them.
		pull(charm);
		waitUntil(() -> item(charm, 0).GoddessId == 3);
		assertEquals(4, rows(charm));

		// a closed goddess is not opened
		charm.getRefreshableView().performItemClick(null, 4, 4);
		assertEquals("暂未开放，敬请期待", ShadowToast.getTextOfLatestToast());
		// another goddess: asked, then her page opens as the current goddess
		charm.getRefreshableView().performItemClick(null, 1, 1);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定要切换到女神安娜吗？"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		assertEquals(3, (int) UILApplication.getCurrentGoddess().GoddessId);
		assertEquals(MainActivity.class.getName(), shadowOf(rank).getNextStartedActivity().getComponent().getClassName());
		assertTrue(rank.isFinishing());
	}

	@Test
	public void fansRanksShowWhatEachFanGaveTheCurrentGoddess() throws Exception {
		// The tabs below show only what was given to the current goddess 2; for example, 阿强's
		// reward tab reads 50, not the 900 given to goddess 1.
		reward(server.data, 5001, 101, 2, 20, null);
		reward(server.data, 5002, 100, 2, 50, null);
		reward(server.data, 5003, 100, 1, 900, null);
		gift(server.data, 6001, 101, 2, 9, "玫瑰", "朵", 90);
		gift(server.data, 6002, 100, 2, 1, "钻戒", "枚", 500);
		server.data.earn(2, 100, 550, 1, "打赏和礼物");
		server.data.earn(2, 101, 110, 2, "礼物");
		server.data.charge(100, 30, 3, 2, 7, "私房照");
		MainActivity main = openGoddess(2);
		withTag(main.getWindow().getDecorView(), "fans").performClick();
		final FansRankActivity fans = next(main);
		RadioGroup tabs = (RadioGroup) fans.findViewById(R.id.pnlTabs);
		// Each tab's entries are flattened name and score pairs, so a tab has length / 2 rows:
		// three tabs with two rows and two tabs with one.
		String[][] expected = { { "阿强", "魅力值 550", "小明", "魅力值 110" }, { "阿强", "消费 30神币" }, { "阿强", "打赏 50神币", "小明", "打赏 20神币" },
				{ "阿强", "礼物 500神币", "小明", "礼物 90神币" }, { "小明", "鲜花 9朵" } };
		for (int tab = 0; tab < 5; tab++) {
			tabs.getChildAt(tab).performClick();
			final int page = tab;
			// A tab's page may not exist or be filled until it is clicked, so the test waits for
			// both before reading it.
			waitUntil(() -> pageList(fans, page) != null && rows(pageList(fans, page)) > 0);
			for (int i = 0; i < expected[tab].length / 2; i++) {
				assertEquals(expected[tab][2 * i], ((TextView) row(pageList(fans, tab), i).findViewById(R.id.labName)).getText().toString());
				assertEquals(expected[tab][2 * i + 1], ((TextView) row(pageList(fans, tab), i).findViewById(R.id.labScore)).getText().toString());
			}
			assertEquals(expected[tab].length / 2, rows(pageList(fans, tab)));
		}
		// a fan's row opens the fan's profile
		pageList(fans, 4).getRefreshableView().performItemClick(null, 1, 1);
		Intent show = shadowOf(fans).getNextStartedActivity();
		assertEquals("com.dalrotia.goddess.usershow", show.getAction());
		assertEquals(101, show.getIntExtra("UserId", 0));
	}

	@Test
	public void levelPagesShowTheServersIntroductionsAndTheFansPageLeadsToPay() throws Exception {
		MainActivity main = openGoddess(2);
		withTag(main.getWindow().getDecorView(), "goodess").performClick();
		GoddessRankActivity rank = next(main);
		rank.findViewById(R.id.labLevel).performClick();
		GoddessLevelIntroductionActivity goddessLevel = next(rank);
		String url = shadowOf((WebView) goddessLevel.findViewById(R.id.WebView)).getLastLoadedUrl();
		// The loaded URL is fetched over HTTP, so the check covers the server's real page content
		// rather than just its address.
		assertTrue(fetch(url).contains("女神等级说明"));

		withTag(main.getWindow().getDecorView(), "fans").performClick();
		FansRankActivity fans = next(main);
		fans.findViewById(R.id.labLevel).performClick();
		FansLevelIntroductionAcivitiy fansLevel = next(fans);
		url = shadowOf((WebView) fansLevel.findViewById(R.id.WebView)).getLastLoadedUrl();
		assertTrue(fetch(url).contains("用户等级说明"));
		// The fans level page's buy button leaves through the pay action.
		fansLevel.findViewById(R.id.buy).performClick();
		assertEquals("com.dalrotia.goddess.pay", shadowOf(fansLevel).getNextStartedActivity().getAction());
	}

	private static String fetch(String url) throws Exception {
		// Reads the whole response body and decodes it as UTF-8, which the Chinese page titles
		// need.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
