/*
 * Opens the fan's favourite and bought albums from the photo dialog of the main screen. The test
 * fills `server.photo.favorites` and `bought` with ledgers of photo ids. Each album list is then
 * expected to show two rows, the second with the goddess's name and photo count. A favourites row
 * opens the overview grid, and a cell of that grid opens the browser. Finally user 101, who has no
 * favourites, gets the empty page.
 */
package com.dalrotia.goddess.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

/** The fan's albums from the drawer's "我的相册": favourite and bought photos, grouped by goddess, each opening its grid and the browser. */
public class PhotoAlbumTest extends PhotoAppTest {

	/** The drawer's photo menu, then one of its entries. */
	private <T extends Activity> T album(int button) throws Exception {
		// Needs `main` set by `openAs`: the photo button opens a dialog, and the chosen entry of
		// the latest dialog starts the album screen returned by `next`.
		main.findViewById(com.dalrotia.goddess.main.R.id.btnPhoto).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return next(main);
	}

	private static ListView list(Activity albums) {
		// The pull-to-refresh wrapper holds the real ListView, whose adapter is checked.
		return ((PullToRefreshListView) albums.findViewById(R.id.photo_refresh_list)).getRefreshableView();
	}

	/**
	 * Maps the photo id at each given position to its 1-based order in the argument list. For
	 * positions 0, 2 and 4 the result is {id0:1, id2:2, id4:3}, with insertion order kept. A
	 * repeated position keeps its later ordinal and leaves fewer entries.
	 */
	private static Map<Integer, Integer> ledger(List<JsonObject> photos, int... positions) {
		Map<Integer, Integer> ledger = new LinkedHashMap<Integer, Integer>();
		for (int i = 0; i < positions.length; i++) ledger.put(photos.get(positions[i]).get("PhotoId").getAsInt(), i + 1);
		return ledger;
	}

	@Test
	public void favouriteAndBoughtAlbumsOpenTheirPhotos() throws Exception {
		openAs(1, 100);
		server.photo.favorites.put(100, ledger(server.photo.category(2, 1), 0, 2, 4));
		server.photo.bought.put(100, ledger(server.photo.category(1, 2), 1, 2, 3, 4, 5));

		final UserFavoriteAlbumActivity favorites = album(com.dalrotia.goddess.main.R.id.btnAlbum2);
		// Polls until the adapter exists and holds two rows, since the album loads asynchronously.
		waitUntil(() -> list(favorites).getAdapter() != null && list(favorites).getAdapter().getCount() == 2);
		View row = list(favorites).getAdapter().getView(1, null, list(favorites));
		assertTrue(texts(row).containsAll(List.of("小雨", "3张")));
		// Clicks position 1, the row checked above, opening that goddess's overview.
		list(favorites).performItemClick(row, 1, 1);
		final UserAlbumOverviewActivity overview = next(favorites);
		assertEquals("小雨", text(overview, R.id.libary_labTitle));
		final GridView grid = (GridView) overview.findViewById(R.id.photo_gridView1);
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		// A null view is enough here; the click is carried by position 0.
		grid.performItemClick(null, 0, 0);
		PhotoBrowerActivity browser = next(overview);
		// the latest favourite first
		assertEquals("1 / 3", text(browser, R.id.brower_count_text));
		// Position 4 got ordinal 3, the highest, so it leads the grid and shows as 1 of the 3.
		assertEquals("生活照5", text(browser, R.id.photo_brower_photo_textview_title_content));

		final UserBuyedAlbumActivity bought = album(com.dalrotia.goddess.main.R.id.btnAlbum3);
		waitUntil(() -> list(bought).getAdapter() != null && list(bought).getAdapter().getCount() == 2);
		// "5张" matches the five positions put in the bought ledger.
		assertTrue(texts(list(bought).getAdapter().getView(1, null, list(bought))).containsAll(List.of("莉莉", "5张")));

		// a fan without any: the empty page
		server.photo.favorites.remove(100);
		// Fan 101 has no ledger, and fan 100's favourites are already gone.
		loginAs(101);
		final UserFavoriteAlbumActivity none = album(com.dalrotia.goddess.main.R.id.btnAlbum2);
		// The progress header hiding marks the end of loading; only then is the empty view
		// checked.
		waitUntil(() -> none.findViewById(R.id.libary_progHeader).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, none.findViewById(R.id.photo_favorite_list_empty).getVisibility());
	}
}
