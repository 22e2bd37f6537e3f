/*
 * Shows the logged-in user's saved shortcut phrases in a pull-to-refresh list. Outside edit mode,
 * a tap returns the phrase to the caller; in edit mode, the user can modify, add or delete
 * phrases. initpost requests the list through ChatTaskAsy, and the ChatWords callback stores it
 * and builds the WordsAdapter. Adding and editing run in ChatWordsAddActivity and
 * ChatWordsEditActivity, both started for a result, and onActivityResult merges what they return
 * into wordsEnties in place. A delete is posted to the server first, and the row is removed only
 * when ChatDeleteWordsFinsh arrives. The editor view's Boolean tag holds the edit-mode state that
 * the click handlers and the adapter share.
 */
package com.dalrotia.goddess.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalrotia.goddess.chat.adapter.WordsAdapter;
import com.dalrotia.goddess.chat.entity.wordsEnty;
import com.dalrotia.goddess.chat.task.ChatTaskAsy;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.Lobby;
import com.dalrotia.goddess.library.entity.Room;
import com.dalrotia.goddess.library.entity.State;
import com.dalrotia.goddess.library.util.Utility;

import java.util.ArrayList;

public class ChatWordsActivity extends Activity implements ChatTaskAsy.TaskChatDateListener,
		View.OnClickListener {
	public ListView listView;
	public PullToRefreshListView PullRefresh;
	public TextView editor;
	public ArrayList<wordsEnty> wordsEnties;
	public WordsAdapter wordsAdapter;
	public Button buttonAdd;
	/**
	 * True from the moment a delete request is posted until either delete callback arrives.
	 */
	private boolean deletePending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_shortcut_words);
		PullRefresh = (PullToRefreshListView) findViewById(R.id.main_refresh_list);
		listView = PullRefresh.getRefreshableView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int index,
					long arg3) {
				// editor is assigned later in onCreate, but item clicks only arrive after onCreate
				// has returned and the tag has been set to false.
				boolean flag = (Boolean) editor.getTag();
				if (flag) {
					Intent intent = new Intent(ChatWordsActivity.this,
							ChatWordsEditActivity.class);
					// The code treats list position 0 as not being a phrase, so the index is
					// shifted down by one: a tap at position 3 edits wordsEnties.get(2).
					intent.putExtra("postion", (index - 1));
					intent.putExtra("data", wordsEnties.get(index - 1));
					// The edit screen sends back this same position with the new text, and
					// onActivityResult applies it.
					startActivityForResult(intent, ChatWordsEditActivity.EditeResultCode);
				} else {
					Bundle bundle = new Bundle();
					// Outside edit mode the tapped phrase's Content goes back to the caller under
					// "okdata", and the screen closes.
					bundle.putString("okdata", wordsEnties.get(index - 1).Content);
					ChatWordsActivity.this.setResult(RESULT_OK, getIntent()
							.putExtras(bundle));
					finish();
				}
			}
		});
		editor = (TextView) findViewById(R.id.words_editor);
		buttonAdd = (Button) findViewById(R.id.chat_words_creat_btnAdd);
		buttonAdd.setOnClickListener(this);
		// The tag must hold a Boolean before any handler casts it, because unboxing a null tag
		// would throw.
		editor.setTag(false);
		editor.setOnClickListener(this);
		initpost();
	}

	private void initpost() {
		ChatTaskAsy.ChatRequsetWordsBean bean = new ChatTaskAsy.ChatRequsetWordsBean();
		bean.context = getApplicationContext();
		// When no one is logged in, the request is sent with the user id "-1".
		bean.userId = String.valueOf(getLoginUserId());
		bean.taskChatDateListener = this;
		bean.Post();
	}

	/**
	 * 获取用户的id
	 */
	public static int getLoginUserId() {
		// Returns -1 when UILApplication holds no ticket.
		return UILApplication.getTicket() != null ? UILApplication.getTicket().UserId
				: -1;
	}

	/**
	 * Only ChatWords and the two delete callbacks act in this activity; the remaining
	 * TaskChatDateListener methods are left empty.
	 */
	@Override
	public void ChatRoomList(ArrayList<Room> Listrooms) {

	}

	@Override
	public void ChatRoomListErro() {

	}

	@Override
	public void ChatDeleteWordsEorro() {
		// Clears the guard so the user can tap a clear icon again and retry.
		deletePending = false;
		Utility.showToast(this, "删除失败，请重新删除", Toast.LENGTH_LONG);
	}

	@Override
	public void ChatDeleteWordsFinsh(int postion) {
		deletePending = false;
		// postion is the index stored in the delete request. Because deletePending allows only one
		// delete at a time, no other removal can have shifted the list since that request was
		// posted.
		wordsEnties.remove(postion);
		wordsAdapter.notifyDataSetChanged();
	}

	@Override
	public void ChatRoomCreat(String roomid) {

	}

	@Override
	public void AddRoomid(Room room) {

	}

	@Override
	public void ChatEntyLobbyData(Lobby lobby) {

	}

	@Override
	public void OpenEntyRoom(Room room) {

	}

	@Override
	public void ChatWordsErro() {

	}

	@Override
	public void SendError(int postion, String context) {

	}

	@Override
	public void SendErro(int Postion, String RoomId, Long Putime) {

	}

	@Override
	public void SendBuyErro() {
	}

	@Override
	public void OpenEntyRoomError(String roomID, int Code) {

	}

	@Override
	public void SendFinsh(int postion, String Id, String userid,
			Long sendtime, String userAchievementSentCount,
			String FateLowerBoundValueCriticalPoint,
			String GiftPrivateChats) {

	}

	@Override
	public void chatCloseRoom() {

	}

	@Override
	public void ChatTaskGift(String id, int Featrue) {

	}

	@Override
	public void ChatPrice(int Text, int Pictrue, int Yuyin) {

	}

	@Override
	public void ChatStateFinsh(State state) {

	}

	@Override
	public void ChatStateError() {

	}

	@Override
	public void ChatWords(ArrayList<wordsEnty> worList) {
		// The adapter is built only for a non-null list. Until then wordsAdapter stays null: the
		// edit toggle skips it and an added phrase builds it.
		wordsEnties = worList;
		if (wordsEnties != null) {
			wordsAdapter = new WordsAdapter(wordsEnties, this, this);
			// The new adapter takes the current edit-mode state, so a list that arrives after the
			// user toggled edit mode still matches the toggle.
			wordsAdapter.setflag((Boolean) editor.getTag());
			listView.setAdapter(wordsAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.words_editor) {
			// Flips edit mode. The label reads "完成" while editing and "编辑" otherwise.
			boolean flag = (Boolean) v.getTag();
			flag = !flag;
			v.setTag(flag);
			if (flag) {
				editor.setText("完成");
			} else {
				editor.setText("编辑");
			}
			if (wordsAdapter != null) {
				wordsAdapter.setflag(flag);
				wordsAdapter.notifyDataSetChanged();
			}
		} else if (v.getId() == R.id.chat_words_creat_btnAdd) {
			Intent intent = new Intent(this, ChatWordsAddActivity.class);
			// Sends the current phrase count as text, so 4 phrases give "4". If the list never
			// loaded, it sends "1". The add screen forwards this as the order number.
			if (wordsEnties != null)
				intent.putExtra("num", wordsEnties.size() + "");
			else
				intent.putExtra("num", 1 + "");
			startActivityForResult(intent,
					ChatWordsAddActivity.ResultAddWordCode);
		} else if (v.getId() == R.id.words_adapter_image_clear) {
			// The adapter tags each clear icon with its row's index in wordsEnties. This activity
			// is the adapter's click listener.
			// One delete runs at a time, since the reply identifies the row only by index.
			if (deletePending)
				return;
			final int postion = (Integer) v.getTag();
			ChatTaskAsy.ChatRequsetDeleteWords bean = new ChatTaskAsy.ChatRequsetDeleteWords();
			bean.context = getApplicationContext();
			// RecordId identifies the phrase on the server; the position is only used locally when
			// the reply arrives.
			bean.recordid = String.valueOf(wordsEnties.get(postion).RecordId);
			bean.postion = postion;
			bean.taskChatDateListener = this;
			deletePending = true;
			bean.Post();
		}
	}

	@Override
	public void chatWordFinsh(wordsEnty wordsEnty) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println(requestCode);
		System.out.println(resultCode);
		if (requestCode == ChatWordsAddActivity.ResultAddWordCode
				&& resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			// If the list never loaded, calling ChatWords with an empty list creates both the list
			// and the adapter, so the add and the notify below have something to act on.
			if (wordsEnties == null)
				ChatWords(new ArrayList<wordsEnty>());
			// The entity returned by the add screen is appended at the end, which leaves the
			// indexes of existing rows unchanged.
			wordsEnties.add((wordsEnty) data.getSerializableExtra("okdata"));
			wordsAdapter.notifyDataSetChanged();
		} else if (requestCode == ChatWordsEditActivity.EditeResultCode
				&& resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			// The position echoed back by the edit screen selects the entry, and its Content is
			// replaced in place.
			int i = bundle.getInt("postion");
			wordsEnties.get(i).Content = data.getStringExtra("okdata");
			wordsAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public static final int WordsCode = 10021;

	/**
	 * Finishes without setting a result, so the caller receives RESULT_CANCELED.
	 */
	public void Back(View view) {
		finish();
	}
}
