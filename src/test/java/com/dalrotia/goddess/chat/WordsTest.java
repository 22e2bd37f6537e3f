/*
 * Tests the goddess's shortcut words, which open from the chat's send button while the box is
 * empty. ForResult plays the activity-for-result round trip: it builds the screen the activity has
 * just started for a result, and once that screen finishes it hands the result code and intent
 * back to the starting activity. Each ForResult must be made right after the click that starts its
 * screen. pass may only be called after that screen has finished.
 */
package com.dalrotia.goddess.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The goddess's shortcut words: listed from an empty chat box, picked into it, added, edited and deleted. */
public class WordsTest extends ChatAppTest {

	/** Starts the screen the activity started for a result; pass hands its result back. */
	private static class ForResult<T extends Activity> {
		final Activity from;
		final ShadowActivity.IntentForResult started;
		final T screen;

		@SuppressWarnings("unchecked")
		ForResult(Activity from) throws Exception {
			this.from = from;
			started = shadowOf(from).getNextStartedActivityForResult();
			// The started intent names the screen's class, and building the screen with that same
			// intent gives it the extras the starting activity put in.
			screen = Robolectric.buildActivity((Class<T>) Class.forName(started.intent.getComponent().getClassName()), started.intent).setup().get();
		}

		void pass() {
			assertTrue(screen.isFinishing());
			// receiveResult hands the finished screen's code and intent to the starting activity,
			// as onActivityResult would receive them.
			shadowOf(from).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		}
	}

	private static ListView list(ChatWordsActivity words) {
		return words.listView;
	}

	/** The words the list shows, as "1.text". */
	private static List<String> shown(ChatWordsActivity words) {
		// Positions run from 1 up to the adapter's count because the words begin at list position
		// 1; in the first test, clicking position 2 picks the second word.
		List<String> result = new ArrayList<String>();
		for (int i = 1; i <= words.wordsAdapter.getCount(); i++) result.addAll(texts(row(list(words), i)));
		return result;
	}

	private ForResult<ChatWordsActivity> openWords() throws Exception {
		CatMainFragmentActivity chat = openChat(1, 1);
		// Only an empty box makes the send button open the words screen for a result instead of
		// sending.
		chat.findViewById(R.id.chat_send).performClick(); // with an empty box
		return new ForResult<ChatWordsActivity>(chat);
	}

	@Test
	public void theGoddessPicksAShortcutWordIntoHerEmptyBox() throws Exception {
		call("/create_shortcutword", "userId", 1, "content", "大家晚上好", "orderNum", 1);
		call("/create_shortcutword", "userId", 1, "content", "谢谢你的礼物", "orderNum", 2);
		final ForResult<ChatWordsActivity> words = openWords();
		waitUntil(() -> words.screen.wordsAdapter != null);
		assertEquals(List.of("1.大家晚上好", "2.谢谢你的礼物"), shown(words.screen));
		// The second word is picked, and its text comes back through the result into the chat box.
		list(words.screen).performItemClick(null, 2, 2);
		words.pass();
		assertEquals("谢谢你的礼物", ((EditText) words.from.findViewById(R.id.chat_bottom_editext)).getText().toString());
	}

	@Test
	public void theGoddessAddsEditsAndDeletesWordsButAnEmptyOneIsRefused() throws Exception {
		final ForResult<ChatWordsActivity> words = openWords();
		waitUntil(() -> words.screen.wordsAdapter != null);
		words.screen.findViewById(R.id.chat_words_creat_btnAdd).performClick();
		final ForResult<ChatWordsAddActivity> add = new ForResult<ChatWordsAddActivity>(words.screen);
		// Confirming with empty text is refused with a toast, the add screen stays open and
		// nothing is stored.
		add.screen.findViewById(R.id.words_add_ib_btnOK).performClick();
		waitUntil(() -> "创建短语失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.screen.isFinishing());
		assertTrue(chat().privateApi.words.isEmpty());
		((EditText) add.screen.findViewById(R.id.words_add_lib_txtMessage)).setText("欢迎来到我的大厅");
		add.screen.findViewById(R.id.words_add_ib_btnOK).performClick();
		waitUntil(() -> add.screen.isFinishing());
		add.pass();
		assertEquals(List.of("1.欢迎来到我的大厅"), shown(words.screen));
		// This stored object is kept so the edit can be checked on it: after the edit below, the
		// same object reads the new text.
		final JsonObject word = chat().privateApi.words.values().iterator().next();
		assertEquals("欢迎来到我的大厅", word.get("Content").getAsString());

		// The editor button makes row taps open the edit screen instead of picking, and that
		// screen comes filled with the word.
		words.screen.findViewById(R.id.words_editor).performClick(); // 编辑
		list(words.screen).performItemClick(null, 1, 1);
		final ForResult<ChatWordsEditActivity> edit = new ForResult<ChatWordsEditActivity>(words.screen);
		EditText text = (EditText) edit.screen.findViewById(R.id.words_modify_lib_txtMessage);
		assertEquals("欢迎来到我的大厅", text.getText().toString());
		text.setText("欢迎各位");
		edit.screen.findViewById(R.id.words_modify_lib_btnOK).performClick();
		waitUntil(() -> edit.screen.isFinishing());
		edit.pass();
		assertEquals(List.of("1.欢迎各位"), shown(words.screen));
		assertEquals("欢迎各位", word.get("Content").getAsString());

		// The clear icon on the row deletes the word on the server and leaves the list empty.
		row(list(words.screen), 1).findViewById(R.id.words_adapter_image_clear).performClick();
		waitUntil(() -> words.screen.wordsAdapter.getCount() == 0);
		assertTrue(chat().privateApi.words.isEmpty());
	}
}
