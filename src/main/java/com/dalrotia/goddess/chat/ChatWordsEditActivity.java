/*
 * Edits one existing shortcut phrase. It reads the position and wordsEnty sent by
 * ChatWordsActivity, prefills the text field, and on confirm posts a ChatRequsetModifyWords for
 * that phrase's RecordId. When chatWordFinsh arrives, it ignores the entity passed in and returns
 * the field's text together with the unchanged position. ChatWordsActivity uses these to update
 * its row in place. All other listener methods are empty here.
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

public class ChatWordsEditActivity extends Activity implements
		ChatTaskAsy.TaskChatDateListener, View.OnClickListener {
	public Button button;
	public wordsEnty wordsEnty;
	public EditText editText;
	/**
	 * The row index in the caller's list, echoed back unchanged. It defaults to 0 if the extra is
	 * missing.
	 */
	public int postion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_shortcut_words_edit);
		postion=getIntent().getIntExtra("postion", 0);
		// The "data" extra is required: the Content read below throws if the extra is absent.
		wordsEnty = (wordsEnty) getIntent()
				.getSerializableExtra("data");
		button = (Button) findViewById(R.id.words_modify_lib_btnOK);
		button.setOnClickListener(this);
		editText = (EditText) findViewById(R.id.words_modify_lib_txtMessage);
		editText.setText(wordsEnty.Content);
	}

	@Override
	public void ChatRoomList(ArrayList<Room> Listrooms) {
		
	}

	@Override
	public void ChatRoomListErro() {
		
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
	public void ChatDeleteWordsEorro() {
		
	}

	@Override
	public void ChatDeleteWordsFinsh(int postion) {
		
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
	public void SendFinsh(int postion, String Id, String userid,
			Long sendtime, String userAchievementSentCount,
			String FateLowerBoundValueCriticalPoint,
			String GiftPrivateChats) {
		
	}

	@Override
	public void chatCloseRoom() {

	}

	@Override
	public void chatWordFinsh(wordsEnty wordsEnty) {
		// Hides the keyboard before handing control back to the list.
		hideChateditToken();
		Toast.makeText(this, "编辑成功", Toast.LENGTH_LONG).show();
		Bundle bundle = new Bundle();
		// The returned text is read from the field when the callback arrives, not taken from the
		// wordsEnty argument.
		bundle.putString("okdata", editText.getText().toString());
		// The position lets ChatWordsActivity find the row to update, since its result handler
		// reads an int under "postion".
		bundle.putInt("postion", postion);
		ChatWordsEditActivity.this.setResult(RESULT_OK, getIntent()
				.putExtras(bundle));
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

	}public static final int EditeResultCode = 20026;
	/**
	 * Only the confirm button is handled; the outcome arrives later through chatWordFinsh.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.words_modify_lib_btnOK){
			ChatTaskAsy.ChatRequsetModifyWords bean=new ChatTaskAsy.ChatRequsetModifyWords();
			bean.context=getApplicationContext();
			// The server identifies the phrase by RecordId; the list position never leaves the
			// device.
			bean.recordid=String.valueOf(wordsEnty.RecordId);
			bean.content=editText.getText().toString();
			bean.taskChatDateListener=this;
			bean.Post();
		}
	
	}
	
	/**
	 * Finishes without a result, so the caller's list stays unchanged.
	 */
	public void Back(View view) {
		finish();
	}

}
