package com.dalrotia.goddess.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.dalrotia.goddess.WallpaperManagerShadow;
import com.dalrotia.goddess.photo.viewpager.HackyViewPager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import com.umeng.socialize.controller.UMSocialService;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Browsing a goddess's photos by category, the thumbnail grid, favourites, view history, the cache; another user's photos and the full-screen browser. */
public class PhotoBrowseTest extends PhotoAppTest {

	@Test
	public void browsesCategoriesFromTheArcMenu() throws Exception {
		openAs(1, 100);
		ActivityController<MainPhotoActivity> controller = photos();
		final MainPhotoActivity photo = controller.get();
		// private photos first: only the free cover of the 9 is shown; the bathing photos (1 of 6 bought) are marked new
		// (the private tab's own mark depends on whether its first page or the statuses arrive first)
		waitUntil(() -> photo.GetCount() == 1 && photo.findViewById(R.id.photop_main_imgHasNew2).getVisibility() == View.VISIBLE);
		assertEquals("1 / 9", text(photo, R.id.photo_main_textcount_id));

		// life photos (third tab) are free: the total the statuses gave (12) is asked for at once
		photo.findViewById(R.id.photop_main_btnCategory3).performClick();
		waitUntil(() -> photo.GetCount() == 12);
		final HackyViewPager pager = pager(photo);
		pager.setCurrentItem(3);
		assertEquals("4 / 12", text(photo, R.id.photo_main_textcount_id));
		assertEquals("生活照4", text(photo, R.id.photo_main_photo_textview_title_content));
		// the page after the last one asks for more: there is none
		pager.setCurrentItem(12);
		waitUntil(() -> photo.stateLoder() == MainPhotoActivity.Finsh && texts(pager).contains("已经是最后一张了"));

		// menu "缩略图模式": the grid of the same photos; a thumbnail opens its page
		photo.findViewById(R.id.photop_main_btnMore).performClick();
		PopupWindow menu = shadowOf((Application) app()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.Button04).performClick();
		GridView grid = (GridView) photo.findViewById(R.id.main_photo_grideview);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(12, grid.getAdapter().getCount());
		grid.performItemClick(null, 5, 5);
		assertEquals(5, pager.getCurrentItem());

		// favourite the shown photo
		final int photoId = server.photo.category(1, 1).get(5).get("PhotoId").getAsInt();
		photo.findViewById(R.id.photop_main_favorites).performClick();
		waitUntil(() -> server.photo.favorites.containsKey(100) && server.photo.favorites.get(100).containsKey(photoId));

		// leaving the screen posts the photos viewed
		controller.pause().stop().destroy();
		waitUntil(() -> server.photo.views.size() >= 2);
		for (JsonObject view : server.photo.views) {
			assertEquals(100, view.get("UserId").getAsInt());
			assertEquals(1, view.get("GoddessId").getAsInt());
		}

		// without the server, the photos seen before come from the local cache
		server.stop();
		final MainPhotoActivity again = photos().get();
		again.findViewById(R.id.photop_main_btnCategory3).performClick();
		waitUntil(() -> again.GetCount() == 12);
	}

	@Test
	public void aMorePageStillComingForTheLastTabDoesNotEndTheNextTab() throws Exception {
		openAs(1, 100);
		final MainPhotoActivity photo = photos().get();
		waitUntil(() -> photo.GetCount() == 1);
		// the life photos' "more" page is held on the server while the user goes on to the bathing photos
		final CountDownLatch asked = new CountDownLatch(1), release = new CountDownLatch(1);
		final StubServer.Api list = server.api("/category_photo_list", null);
		server.api("/category_photo_list", call -> {
			if (call.str("upperId") != null && call.num("categoryId") == 1) {
				asked.countDown();
				try {
					release.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
			return list.handle(call);
		});
		photo.findViewById(R.id.photop_main_btnCategory3).performClick();
		waitUntil(() -> photo.GetCount() == 12);
		pager(photo).setCurrentItem(12);
		waitUntil(() -> asked.getCount() == 0);
		photo.findViewById(R.id.photop_main_btnCategory2).performClick();
		release.countDown();
		// the life photos had no more; the bathing photos still do
		waitUntil(() -> photo.GetCount() > 0);
		assertEquals(MainPhotoActivity.Loder, photo.stateLoder());
	}

	@Test
	public void othersPhotosPageAndOpenInTheBrowser() throws Exception {
		Intent intent = new Intent(app(), OthersPhotoactivity.class).putExtra("userId", 1).putExtra("title", "莉莉的生活照");
		final OthersPhotoactivity others = Robolectric.buildActivity(OthersPhotoactivity.class, intent).setup().get();
		final GridView grid = (GridView) others.findViewById(R.id.photo_gridView1);
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
		assertEquals("莉莉的生活照", text(others, R.id.libary_labTitle));
		// scrolling to the end of the grid loads the next page
		others.onScroll(grid, 7, 3, 10);
		others.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil(() -> grid.getAdapter().getCount() == 12);

		grid.performItemClick(null, 11, 11);
		PhotoBrowerActivity browser = next(others);
		assertEquals("12 / 12", text(browser, R.id.brower_count_text));
		assertEquals("生活照12", text(browser, R.id.photo_brower_photo_textview_title_content));
		((HackyViewPager) browser.findViewById(R.id.photo_brower_jazzy_pager)).setCurrentItem(0);
		assertEquals("1 / 12", text(browser, R.id.brower_count_text));
		// the chat opens the same browser by its action
		assertEquals(PhotoBrowerActivity.class.getName(), app().getPackageManager().resolveActivity(new Intent("com.dalrotia.goddess.photobrower"), 0).activityInfo.name);

		// a user without photos: the empty page
		Intent none = new Intent(app(), OthersPhotoactivity.class).putExtra("userId", 101).putExtra("title", "小明");
		final OthersPhotoactivity empty = Robolectric.buildActivity(OthersPhotoactivity.class, none).setup().get();
		waitUntil(() -> empty.findViewById(R.id.photo_over_gride_empty).getVisibility() == View.VISIBLE);
	}

	@Test
	public void theMenuSetsTheWallpaperDownloadsAndShares() throws Exception {
		openAs(1, 100);
		final MainPhotoActivity photo = photos().get();
		waitUntil(() -> photo.GetCount() == 1);
		// private photos: no download before some are bought
		menu(photo, R.id.Button02);
		assertEquals("请够买私房照后下载", ShadowToast.getTextOfLatestToast());

		photo.findViewById(R.id.photop_main_btnCategory3).performClick();
		// a page of 10, or all 12 when the statuses gave the total first
		waitUntil(() -> photo.GetCount() >= 10);
		pager(photo).setCurrentItem(2);
		JsonObject shown = server.photo.category(1, 1).get(2);
		WallpaperManagerShadow.bitmap = null;
		menu(photo, R.id.button1);
		assertEquals("设置背景以成功", ShadowToast.getTextOfLatestToast());
		assertTrue(WallpaperManagerShadow.bitmap != null);
		menu(photo, R.id.Button02);
		DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(downloads).getRequestCount());

		int before = UMSocialService.shared.size();
		menu(photo, R.id.Button03);
		waitUntil(() -> UMSocialService.shared.size() > before);
		assertTrue(UMSocialService.shared.get(before).contains("goddessId=1&photoId=" + shown.get("PhotoId").getAsInt()));
	}

	private static void menu(MainPhotoActivity photo, int item) {
		photo.findViewById(R.id.photop_main_btnMore).performClick();
		shadowOf((Application) app()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}
}
