/*
 * Tests the photo comment screen, opened straight from an intent that carries a Photo parsed from
 * the stub server's JSON. The first test seeds 12 comments and checks the paging: 10 rows, then
 * all 12 after a scroll to the end. Posting a comment must put it on top, store it on the server
 * and clear the box, and the goddess icon must open her info page. The second test checks the
 * refusals made before sending: the login prompt when logged out, a comment that is too short and
 * one with too many repeated characters. None of these may reach the server.
 */
package com.dalrotia.goddess.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalrotia.goddess.library.entity.Comment;
import com.dalrotia.goddess.library.entity.Photo;
import com.dalrotia.goddess.main.GoddessInfoActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Comments on a photo (ReplyActivity, started by its own intent: nothing in the app starts it). */
public class PhotoReplyTest extends PhotoAppTest {

	private ReplyActivity open(JsonObject photo) {
		// `server.photo.out` renders the photo as the server sends it. Parsing that through
		// `Photo.parseJson` gives the extra the app's own entity type.
		Intent intent = new Intent(app(), ReplyActivity.class).putExtra("photo", Photo.parseJson(server.photo.out(photo, null).toString()));
		return Robolectric.buildActivity(ReplyActivity.class, intent).setup().get();
	}

	private static ListView list(ReplyActivity reply) {
		// The inner ListView's adapter counts header rows too, so callers subtract them.
		return ((PullToRefreshListView) reply.findViewById(R.id.photo_reply_listview)).getRefreshableView();
	}

	/** The comments the list shows, in order (below its two header rows). */
	private static int shown(ReplyActivity reply) {
		// With 2 header rows and 12 adapter items, this gives 10.
		return list(reply).getAdapter().getCount() - list(reply).getHeaderViewsCount();
	}

	@Test
	public void commentsArePagedAndPosted() throws Exception {
		openAs(1, 100);
		JsonObject photo = server.photo.category(1, 1).get(0);
		// Twelve comments by user 101, each inserted at index 0, so the server list runs newest
		// first with comment 12 on top.
		for (int i = 1; i <= 12; i++) {
			JsonObject comment = new JsonObject();
			comment.addProperty("CommentId", i);
			comment.addProperty("PhotoId", photo.get("PhotoId").getAsInt());
			comment.addProperty("UserId", 101);
			comment.addProperty("UserNick", "小明");
			comment.addProperty("Content", "第" + i + "条评论");
			comment.addProperty("Pubtime", System.currentTimeMillis());
			server.photo.comments.add(0, comment);
		}
		final ReplyActivity reply = open(photo);
		assertEquals("莉莉", text(reply, R.id.reply_username));
		assertEquals("生活照1", text(reply, R.id.reply_content));
		// The first page holds 10 of the 12 comments.
		waitUntil(() -> list(reply).getAdapter() != null && shown(reply) == 10);
		// The first row below the headers is comment 12, the last inserted.
		assertEquals("第12条评论", ((Comment) list(reply).getAdapter().getItem(list(reply).getHeaderViewsCount())).Content);
		// scrolling to the end loads the older ones
		reply.onScroll(list(reply), 5, 7, 12);
		reply.onScrollStateChanged(list(reply), android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The next page brings the remaining 2, making 12.
		waitUntil(() -> shown(reply) == 12);

		((EditText) reply.findViewById(R.id.photo_reply_bottom_editext)).setText("这张照片拍得真好看");
		reply.findViewById(R.id.photo_reply_send).performClick();
		// Waits for the list to grow to 13 and reads the first row below the headers, which must
		// be the new comment.
		waitUntil(() -> shown(reply) == 13);
		Comment mine = (Comment) list(reply).getAdapter().getItem(list(reply).getHeaderViewsCount());
		assertEquals("这张照片拍得真好看", mine.Content);
		assertEquals("阿强", mine.UserNick);
		// The server also stores the new comment at index 0, giving 13 in all.
		assertEquals(13, server.photo.comments.size());
		assertEquals(100, server.photo.comments.get(0).get("UserId").getAsInt());
		// The input box is cleared after a successful send.
		assertEquals("", text(reply, R.id.photo_reply_bottom_editext));

		// the goddess's icon opens her page
		reply.findViewById(R.id.reply_head_image).performClick();
		// The intent is resolved through the package manager, so it must map to
		// `GoddessInfoActivity` and carry her id 1.
		Intent goddess = shadowOf(reply).getNextStartedActivity();
		assertEquals(GoddessInfoActivity.class.getName(), app().getPackageManager().resolveActivity(goddess, 0).activityInfo.name);
		assertEquals(1, goddess.getIntExtra("GoddessId", 0));
	}

	@Test
	public void shortOrRepetitiveCommentsAreRefusedBeforeSending() throws Exception {
		// Unlike `openAs`, no login follows, so the first send below is made logged out.
		main = openGoddess(1);
		idleFor(1000);
		final ReplyActivity reply = open(server.photo.category(1, 1).get(0));
		// Waits until the comments have loaded, shown by the progress header hiding.
		waitUntil(() -> reply.findViewById(R.id.photo_repaly_libary_progHeader).getVisibility() == View.GONE);
		EditText box = (EditText) reply.findViewById(R.id.photo_reply_bottom_editext);
		// logged out: the login prompt instead
		box.setText("这张照片拍得真好看");
		reply.findViewById(R.id.photo_reply_send).performClick();
		// Logged out, a dialog is shown instead of sending.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		loginAs(100);
		// Counting its spaces this is 5 characters, and the toast asks for more than five.
		box.setText("好 看 好");
		reply.findViewById(R.id.photo_reply_send).performClick();
		assertEquals("亲，请发一些多于５个字的好玩评论呗", ShadowToast.getTextOfLatestToast());
		// Seven characters, five of them the same character in a row, are refused as repetitive.
		box.setText("哈哈哈哈哈真好");
		reply.findViewById(R.id.photo_reply_send).performClick();
		assertEquals("亲，不要发这种重复字过多的评论", ShadowToast.getTextOfLatestToast());
		// Running the looper on for 500 ms gives any stray request time to arrive before the check
		// that the server holds no comments.
		idleFor(500);
		assertTrue(server.photo.comments.isEmpty());
	}
}
