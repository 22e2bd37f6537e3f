/*
 * Drives a goddess's profile screen against the stub server. Each test seeds server.data with
 * rewards, gifts and VIP links, opens the page through the arc menu's "infomation" tag, and waits
 * for the labels that load later before asserting. Whether the user is her VIP in server.data
 * decides two things: whether private fields such as dress style are filled, and whether the VIP
 * button shows. Opening the profile also leads to the user following her. The last two tests edit
 * her profile, once through the user-modify screen's second tab and once through the edit activity
 * built directly, and check both server.data and the application's current goddess.
 */
package com.dalrotia.goddess.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrotia.goddess.library.RewareActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A goddess's profile page from her page's arc menu: header, rewards, gifts, follow and the VIP gate. */
public class GoddessInfoTest extends GoddessAreaTest {

	/**
	 * Taps the arc-menu entry tagged "infomation" on the page's decor view and returns the
	 * activity that click started.
	 */
	private static GoddessInfoActivity openInfo(MainActivity main) throws Exception {
		withTag(main.getWindow().getDecorView(), "infomation").performClick();
		return next(main);
	}

	/**
	 * The cast assumes the id names a TextView; the result is the label's current text.
	 */
	private static String text(GoddessInfoActivity info, int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}

	@Test
	public void profileShowsHerRewardsGiftsAndPrivateInfoToAVipAndFollowsHer() throws Exception {
		// Seeds two rewards and a gift; the waits below expect goddess 2's page to list exactly
		// one of each, and user 100 is made her VIP before the page opens.
		reward(server.data, 5001, 100, 2, 50, "加油");
		reward(server.data, 5002, 101, 1, 20, null);
		gift(server.data, 6001, 101, 2, 3, "玫瑰", "朵", 30);
		server.data.setVip(100, 2, 1);
		final GoddessInfoActivity info = openInfo(openAs(100, 2));
		// The three labels fill from separate server answers, so all are awaited together rather
		// than asserted right after opening.
		waitUntil(() -> text(info, R.id.labReware).equals("最新打赏(1)") && text(info, R.id.labGift).equals("最新礼物(1)")
				&& text(info, R.id.labDressStyle).equals("文艺"));
		assertEquals("小雨", text(info, R.id.labName));
		assertEquals("02", text(info, R.id.labRank));
		assertEquals("165cm", text(info, R.id.labHeight));
		// The school label stays empty for goddess 2 even though this user is her VIP.
		assertEquals("", text(info, R.id.labSchool));
		assertTrue(texts(info.findViewById(R.id.pnlRewareBody)).contains("50神币"));
		assertTrue(texts(info.findViewById(R.id.pnlGiftBody)).contains("送了3朵玫瑰"));
		// Being her VIP already hides the button that leads to becoming one.
		assertEquals(View.GONE, info.findViewById(R.id.btnToVip).getVisibility());
		// No tap is made to follow her, so the follow comes from opening the page and is awaited.
		waitUntil(() -> server.data.followers(2).contains(100));

		// a giver's icon opens the giver's profile
		((LinearLayout) ((LinearLayout) info.findViewById(R.id.pnlRewareBody)).getChildAt(0)).getChildAt(0).findViewById(R.id.imgIcon).performClick();
		// The started intent carries the giver's id under "UserId", which is 100 for the first
		// reward row.
		assertEquals(100, shadowOf(info).getNextStartedActivity().getIntExtra("UserId", 0));
	}

	@Test
	public void privateInfoIsHiddenUntilTheUserIsHerVipAndTheGateOffersWaysToBecomeOne() throws Exception {
		MainActivity main = openAs(100, 1);
		final GoddessInfoActivity info = openInfo(main);
		waitUntil(() -> server.data.followers(1).contains(100));
		// The idle gives late answers time to arrive, so the empty dress style below reflects the
		// missing VIP link and not a page still loading.
		idleFor(200);
		assertEquals("", text(info, R.id.labDressStyle));
		assertEquals(View.VISIBLE, info.findViewById(R.id.btnToVip).getVisibility());

		// The VIP button opens a dialog whose OK starts the reward screen.
		info.findViewById(R.id.btnToVip).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		assertEquals(RewareActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

		// After user 100 becomes her VIP on the server, a freshly opened profile fills the private
		// fields.
		server.data.setVip(100, 1, 1);
		final GoddessInfoActivity again = openInfo(main);
		waitUntil(() -> text(again, R.id.labDressStyle).equals("甜美"));
		assertEquals("北京舞蹈学院", text(again, R.id.labSchool));
	}

	@Test
	public void aGoddessEditsHerProfileInTheUserModifyScreensGoddessTab() throws Exception {
		MainActivity main = openAs(1, 1);
		main.findViewById(R.id.btnEdit).performClick();
		UserModifyActivity modify = next(main);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) modify.findViewById(R.id.viewPager1);
		pager.setCurrentItem(1);
		final View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
		// Saving before her profile has loaded must not overwrite anything; the idle lets any
		// resulting call finish before the fields are checked.
		page.findViewById(R.id.btnOK).performClick(); // before her profile has loaded: nothing to save yet
		idleFor(600);
		waitUntil(() -> "甜美".equals(((TextView) page.findViewById(R.id.txtDressStyle)).getText().toString()));
		((TextView) page.findViewById(R.id.txtDressStyle)).setText("优雅");
		((TextView) page.findViewById(R.id.txtSign)).setText("新的签名");
		page.findViewById(R.id.btnOK).performClick();
		// The two edits land in different server records: dress style in the goddess record, the
		// signature in the user record.
		waitUntil(() -> "优雅".equals(stubserver.Data.str(server.data.goddesses.get(1), "DressStyle")));
		assertEquals("新的签名", stubserver.Data.str(server.data.users.get(1), "Sign"));
		// Besides the server, the app's cached current goddess is updated as well.
		waitUntil(() -> "优雅".equals(com.dalrotia.goddess.library.UILApplication.getCurrentGoddess().DressStyle));
	}

	@Test
	public void theEditScreenSavesTheCurrentGoddessFromItsOwnIntent() throws Exception {
		// nothing in the app starts GoddessInfoEditActivity: it is declared in the manifest and opened by its intent
		openAs(1, 1);
		GoddessInfoEditActivity edit = org.robolectric.Robolectric.buildActivity(GoddessInfoEditActivity.class).setup().get();
		// The edit screen fills from the current goddess set up by openAs, goddess 1 with height
		// 168cm.
		assertEquals("168cm", ((TextView) edit.findViewById(R.id.txtHeight)).getText().toString());
		((TextView) edit.findViewById(R.id.txtHobby)).setText("唱歌,画画");
		edit.findViewById(R.id.btnOK).performClick();
		waitUntil(() -> "唱歌,画画".equals(com.dalrotia.goddess.library.UILApplication.getCurrentGoddess().Hobby));
		assertEquals("唱歌,画画", stubserver.Data.str(server.data.goddesses.get(1), "Hobby"));
	}
}
