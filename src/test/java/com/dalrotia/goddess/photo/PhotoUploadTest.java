/*
 * Runs the whole own-photo upload flow as one test. A stub gallery provider answers every image
 * query with one copied PNG, the drawer opens the user's photo grid, and its first cell starts a
 * compose screen where two pictures are picked and a title is sent. The compose screen's result is
 * handed back to the grid by hand after the stub server's signing secret has been changed, so both
 * uploads fail. With the secret restored, one failed cell is removed and the other is retried,
 * then the stored record and the served file are checked. Gallery.picture and the provider must be
 * set up before any pick.
 */
package com.dalrotia.goddess.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.dalrotia.goddess.library.entity.Photo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/** Uploading one's own photos (drawer "我的相册" -> 我的照片 -> the "+" cell), with a failed upload retried or removed. */
public class PhotoUploadTest extends PhotoAppTest {

	/** The device's gallery: every picked picture is the file the test put there. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set before the provider is registered; query returns it for any uri, so every pick
		 * resolves to this same file.
		 */
		static String picture;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the uri, projection, selection and order: always one row with only the DATA
		 * column.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { picture });
			return cursor;
		}

		public String getType(Uri uri) {
			return "image/png";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Taps a compose-grid cell, checks that the screen asked for ACTION_PICK, and feeds back a
	 * media uri ending in the cell number; the idle lets the screen load the picture.
	 */
	private static void pick(MyPhotoCommand command, int cell) {
		((GridView) command.findViewById(R.id.gridview_photo_command_grideview)).performItemClick(null, cell, cell);
		Intent pick = shadowOf(command).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(command).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/" + cell)));
		idleFor(1000);
	}

	@Test
	public void uploadsOwnPhotosAndRetriesOrRemovesFailedOnes() throws Exception {
		// Copied into the cache directory so the app reads a real file path.
		File picture = new File(app().getCacheDir(), "picked.png");
		Files.copy(new File("stubs/server/files/pub/g1_1.png").toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Gallery.picture = picture.getAbsolutePath();
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		openAs(1, 100);
		main.findViewById(com.dalrotia.goddess.main.R.id.btnPhoto).performClick();
		ShadowDialog.getLatestDialog().findViewById(com.dalrotia.goddess.main.R.id.btnAlbum1).performClick();
		final UserMyPhotoActivity mine = next(main);
		final GridView grid = (GridView) mine.findViewById(R.id.photo_gridView1);
		idleFor(500);
		// Before any upload the grid holds only the cell that opens the compose screen.
		assertEquals(1, grid.getAdapter().getCount());

		// the "+" cell: pick two pictures, write a title, send
		grid.performItemClick(null, 0, 0);
		Intent upload = shadowOf(mine).getNextStartedActivityForResult().intent;
		MyPhotoCommand command = Robolectric.buildActivity(MyPhotoCommand.class, upload).setup().get();
		pick(command, 0);
		pick(command, 1);
		assertEquals(3, ((GridView) command.findViewById(R.id.gridview_photo_command_grideview)).getAdapter().getCount());
		((EditText) command.findViewById(R.id.gridview_photo_Command_txtMessage)).setText("海边的照片");
		command.findViewById(R.id.photo_comment_l_btnEdit).performClick();
		ShadowDialog.getLatestDialog().findViewById(com.dalrotia.goddess.main.R.id.btnOK).performClick();
		// Confirming the dialog finishes the compose screen; its result is delivered to the grid
		// below by hand.
		assertTrue(command.isFinishing());

		// both uploads are refused (a wrong signature): the cells say so
		server.secret = "not the app's";
		// The wrong secret is already set when this result arrives, so the server rejects the
		// signature of both uploads it starts.
		shadowOf(mine).receiveResult(upload, shadowOf(command).getResultCode(), shadowOf(command).getResultIntent());
		// Failed uploads keep their cells: the first cell plus two.
		assertEquals(3, grid.getAdapter().getCount());
		waitUntil(() -> texts(grid.getAdapter().getView(1, null, grid)).contains("上传失败") && texts(grid.getAdapter().getView(2, null, grid)).contains("上传失败"));
		assertEquals("照片上传失败", ShadowToast.getTextOfLatestToast());
		assertTrue(server.photo.category(100, 1).isEmpty());

		// the first failed one is removed, the other is sent again
		server.secret = stubserver.StubServer.SECRET;
		// A failed cell's tap shows a list: item 1 removes it (3 cells become 2), item 0 sends it
		// again.
		grid.performItemClick(null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(2, grid.getAdapter().getCount());
		// Read before the retry; the view tagged with this thumb goes GONE once the upload
		// succeeds.
		final String thumb = ((Photo) grid.getAdapter().getItem(1)).Thumb;
		grid.performItemClick(null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitUntil(() -> server.photo.category(100, 1).size() == 1 && grid.getAdapter().getView(1, null, grid).findViewWithTag(thumb).getVisibility() == View.GONE);
		JsonObject uploaded = server.photo.category(100, 1).get(0);
		assertEquals("海边的照片", uploaded.get("Title").getAsString());
		assertTrue(uploaded.get("Url").getAsString().startsWith("/s/up/"));
		// and the server serves it
		try (java.io.InputStream in = new java.net.URL(server.url(uploaded.get("Url").getAsString())).openStream()) {
			// Fetching through the stub server's url proves the file is served, not only recorded.
			assertTrue(in.readAllBytes().length > 0);
		}
	}
}
