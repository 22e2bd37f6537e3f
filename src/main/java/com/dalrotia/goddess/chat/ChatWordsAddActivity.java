/*
 * Collects the text for a new shortcut phrase and sends it to the server with the order number
 * received from ChatWordsActivity. The created phrase is then returned to that activity. onClick
 * posts a ChatRequsetCreatWords with this activity as the listener. chatWordFinsh hides the
 * keyboard and finishes with the received wordsEnty under "okdata". ChatWordsErro only shows a
 * toast and leaves the screen open, so the user can tap again.
 */
package com.dalrotia.goddess.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalrotia.goddess.chat.entity.wordsEnty;
import com.dalrotia.goddess.chat.task.ChatTaskAsy;
import com.dalrotia.goddess.library.entity.Lobby;
import com.dalrotia.goddess.library.entity.Room;
import com.dalrotia.goddess.library.entity.State;

import java.util.ArrayList;

public class ChatWordsAddActivity extends Activity implements
		View.OnClickListener, ChatTaskAsy.TaskChatDateListener {
	public EditText editText;
	public Button button;

	/**
	 * The "num" extra as text; it is null if the caller sent none.
	 */
	public String num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_shortcut_words_add);
		editText = (EditText) findViewById(R.id.words_add_lib_txtMessage);
		button = (Button) findViewById(R.id.words_add_ib_btnOK);
		num = getIntent().getStringExtra("num");
		button.setOnClickListener(this);
	}

	/**
	 * Calls hideSoftInputFromWindow, and only if that first call returns true calls it a second
	 * time and reports true. Otherwise it returns false.
	 */
	protected boolean hideChateditToken() {
		boolean flag = false;
		final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.hideSoftInputFromWindow(editText.getWindowToken(), 0)) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); // 强制隐藏键盘
			flag = true;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.words_add_ib_btnOK) {
			// The text is sent exactly as typed.
			String s = editText.getText().toString();
			ChatTaskAsy.ChatRequsetCreatWords bean = new ChatTaskAsy.ChatRequsetCreatWords();
			bean.context = getApplicationContext();
			bean.odernum = num;
			// Uses the same login lookup as the list screen, which gives "-1" when no ticket is
			// held.
			bean.userID = String.valueOf(ChatWordsActivity.getLoginUserId());
			bean.content = s;
			bean.taskChatDateListener = this;
			// The result comes back through chatWordFinsh or ChatWordsErro on this activity.
			bean.Post();
		}
	}

	@Override
	public void ChatRoomList(ArrayList<Room> Listrooms) {

	}

	@Override
	public void ChatRoomListErro() {

	}

	@Override
	public void chatCloseRoom() {

	}

	@Override
	public void ChatDeleteWordsEorro() {

	}

	@Override
	public void ChatDeleteWordsFinsh(int postion) {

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
		Toast.makeText(this, "创建短语失败，请检查网络", Toast.LENGTH_LONG).show();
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
	public void chatWordFinsh(wordsEnty wordsEnty) {
		// Hides the keyboard before finishing, so it does not stay over the list screen.
		hideChateditToken();
		Toast.makeText(this, "创建成功", Toast.LENGTH_LONG).show();
		Bundle bundle = new Bundle();
		// The callback's entity, not the typed text, is what ChatWordsActivity appends to its
		// list. Later edits and deletes read RecordId from that entity.
		bundle.putSerializable("okdata", wordsEnty);
		ChatWordsAddActivity.this.setResult(RESULT_OK, getIntent()
				.putExtras(bundle));
		finish();
	}

	@Override
	protected void onDestroy() {
		// Hides the keyboard on every exit as well, including Back and the system back key, where
		// chatWordFinsh never runs.
		hideChateditToken();
		super.onDestroy();
	}

	/**
	 * The request code ChatWordsActivity uses to recognise this screen's result in
	 * onActivityResult.
	 */
	public static final int ResultAddWordCode = 10025;

	/**
	 * Finishes without a result, so the list screen adds nothing.
	 */
	public void Back(View view) {
		finish();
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

	}
}
