package com.dalrotia.goddess.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dalrotia.goddess.main.PayActivity;
import com.dalrotia.goddess.photo.viewpager.HackyViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;

/** Buying a goddess's paid photos with coins: her bundle (item 101), then photo by photo; too few coins open the pay screen. */
public class PhotoBuyTest extends PhotoAppTest {

	private int money(int userId) {
		return Data.num(server.data.users.get(userId), "Money");
	}

	@Test
	public void buyingPhotosChargesCoinsAndTooFewOpenThePayScreen() throws Exception {
		openAs(1, 101);
		final MainPhotoActivity photo = photos().get();
		// the screen's settings come on their own thread: its pages are drawn again once they are in, as after an answer
		waitUntil(() -> photo.GetCount() == 1 && photo.GetOnlineConfig() != null);
		photo.ViewPagerDateClear();
		final HackyViewPager pager = pager(photo);
		// after the free cover, a purchase is needed: the page offers her bundle of 4 private photos for 12 coins
		pager.setCurrentItem(1);
		waitUntil(() -> photo.stateLoder() == MainPhotoActivity.Buy && pager.findViewById(R.id.btnBuy) != null);
		assertTrue(texts(pager).containsAll(java.util.List.of("立得4张私房照", "仅需12神币")));
		pager.findViewById(R.id.btnBuy).performClick();
		waitUntil(() -> photo.GetCount() == 5);
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		assertEquals(20 - 12, money(101));
		assertEquals(12, server.data.buyLogs.get(0).get("Money").getAsInt());
		assertEquals(1200 + 12, Data.num(server.data.goddesses.get(1), "ShenDou"));

		// the other 4 go photo by photo at 5 coins: 20, more than the 8 left
		pager.setCurrentItem(5);
		waitUntil(() -> photo.stateLoder() == MainPhotoActivity.Buy && texts(pager).contains("私房照需要购买后才能查看"));
		Dialog dialog = buyDialog(photo, pager);
		assertEquals("4*5神币/张 =20神币", ((TextView) dialog.findViewById(R.id.lib_labMessage)).getText().toString());
		assertEquals("购买全部4张", ((TextView) dialog.findViewById(R.id.lib_radioall)).getText().toString());
		dialog.findViewById(R.id.lib_btnOK).performClick();
		waitUntil(() -> shadowOf(photo).peekNextStartedActivity() != null);
		Intent pay = shadowOf(photo).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), app().getPackageManager().resolveActivity(pay, 0).activityInfo.name);
		assertEquals("您的神币不足，请先充值", ShadowToast.getTextOfLatestToast());
		assertEquals(8, money(101));
		assertEquals(5, photo.GetCount());
		assertEquals(0, server.data.vip(101, 1));

		// with coins paid in, the same purchase goes through and makes him her VIP
		server.data.users.get(101).addProperty("Money", 108);
		buyDialog(photo, pager).findViewById(R.id.lib_btnOK).performClick();
		waitUntil(() -> photo.GetCount() == 9);
		assertEquals(88, money(101));
		assertEquals(1, server.data.vip(101, 1));
	}

	/** The buy page's button, then the dialog that offers the photos left. */
	private Dialog buyDialog(MainPhotoActivity photo, final HackyViewPager pager) throws Exception {
		waitUntil(() -> pager.findViewById(R.id.photo_viewpgaer_buy_button_id) != null);
		pager.findViewById(R.id.photo_viewpgaer_buy_button_id).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MyCustomDialog && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}
}
