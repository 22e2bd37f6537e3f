/*
 * Checks the home list and a goddess's page against the stub server. The list shows every goddess
 * the server holds. When the server is down, the list falls back to a single entry. When the
 * request signature doesn't match, the server's refusal text is shown as a toast. The last test
 * opens goddess 2's page and checks that a change on the server reaches the current goddess after
 * about a second. It then taps each arc-menu tag in turn, pairing each tag with the activity it
 * starts.
 */
package com.dalrotia.goddess.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrotia.goddess.AppTest;
import com.dalrotia.goddess.chat.CatMainFragmentActivity;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.Goddess;
import com.dalrotia.goddess.photo.MainPhotoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The home list of goddesses and the current goddess's page (MainActivity) with its arc menu. */
public class HomeTest extends AppTest {

	@Test
	public void homeListsTheServersGoddesses() throws Exception {
		final HomeActivity home = launchToHome();
		// The list fills from an asynchronous request, so its size is awaited before reading
		// nicknames.
		waitUntil(() -> shown(home).size() == server.data.goddesses.size());
		List<String> nicks = new ArrayList<String>();
		for (Goddess goddess : shown(home)) nicks.add(goddess.UserInfo.UserNick);
		assertTrue(nicks.containsAll(List.of("莉莉", "小雨", "安娜", "咪咪")));
		// the closed goddess's card, drawn in another's recycled row, shows only that she is closed
		ListView list = homeList(home);
		// Passing 莉莉's row as the convertView for 咪咪 makes the adapter reuse another goddess's
		// row, so any view left over from that card would appear in texts(row).
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + nicks.indexOf("莉莉"), null, list);
		row = list.getAdapter().getView(list.getHeaderViewsCount() + nicks.indexOf("咪咪"), row, list);
		assertEquals(List.of("暂未开放，敬请期待"), texts(row));
	}

	@Test
	public void homeFallsBackToTheAssetListWithoutServer() throws Exception {
		// With the server stopped the list request fails, giving the network-error toast and the
		// one-entry fallback, whose entry has id -111.
		server.stop();
		final HomeActivity home = launchToHome();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(home.getString(R.string.error_NetWorkErr), ShadowToast.getTextOfLatestToast());
		assertEquals(1, shown(home).size());
		assertEquals(-111, (int) shown(home).get(0).GoddessId);
	}

	@Test
	public void aWrongSignatureIsRefusedAndItsMessageShown() throws Exception {
		// With a different secret on the server the app's signatures no longer match, and the
		// toast shows the server's error message.
		server.secret = "another secret";
		launchToHome();
		waitUntil(() -> "签名错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void tappingAGoddessShowsHerPageWhoseArcMenuOpensScreens() throws Exception {
		MainActivity main = openGoddess(2);
		assertEquals(2, (int) UILApplication.getCurrentGoddess().GoddessId);
		assertEquals("小雨", ((TextView) main.findViewById(R.id.labNick)).getText().toString());
		assertEquals(3, ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewPager1)).getAdapter().getCount());
		// The nickname is changed only on the server; idling past a second lets the app reload her
		// record into the current goddess.
		server.data.users.get(2).addProperty("UserNick", "小雨同学");
		idleFor(1100);
		waitUntil(() -> "小雨同学".equals(UILApplication.getCurrentGoddess().UserInfo.UserNick));

		// Each click is checked against the next started activity, so the assertions pair each tag
		// with one screen in order.
		View root = main.getWindow().getDecorView();
		withTag(root, "photo").performClick();
		assertEquals(MainPhotoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		withTag(root, "chat").performClick();
		assertEquals(CatMainFragmentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		withTag(root, "infomation").performClick();
		assertEquals(GoddessInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		withTag(root, "goodess").performClick();
		assertEquals(GoddessRankActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		withTag(root, "gift").performClick();
		assertEquals(com.dalrotia.goddess.library.GiftActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		withTag(root, "setting").performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
