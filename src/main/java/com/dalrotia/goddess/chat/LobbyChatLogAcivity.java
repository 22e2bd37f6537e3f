/*
 * Shows the chat history of one room as a list: the newest page is fetched on creation, and older
 * pages are fetched when scrolling stops at the top of a list that holds at least 20 rows.
 * onCreate reads the room id and type from the intent, builds the adapter, starts the first
 * request and then sets up the speech controller. Each response is turned into rows that are
 * inserted at the head of the adapter, and the scroll position is then restored. Voice playback
 * goes through PlaySpeex, and the end of playback clears the adapter's playing state on the UI
 * thread.
 */
package com.dalrotia.goddess.chat;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.boyaa.speech.SpeechController;
import com.boyaa.speech.SpeechListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrotia.goddess.chat.adapter.ChatAdapter;
import com.dalrotia.goddess.chat.inteface.AdapterInterface;
import com.dalrotia.goddess.chat.inteface.PlayListener;
import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.ChatLog;
import com.dalrotia.goddess.library.entity.TodayGift;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.trans.ThreadPool;

import java.util.ArrayList;

public class LobbyChatLogAcivity extends FragmentActivity implements AdapterInterface, AbsListView.OnScrollListener, PlayListener {

	private ListView listView;
	private ChatAdapter chatAdapter;
	private AsyncTaskRequestAPI taskPostFans;

	private ArrayList<ChatLog> arrayList;
	/**
	 * Set by onScroll while the first row is visible and the adapter holds at least 20 rows, and
	 * consumed by onScrollStateChanged.
	 */
	private boolean loadingMore = false;
	protected int mSampleRate;
	protected SpeechController mSpeechController;

	/**
	 * True while an older-page request is in flight, so that only one is started at a time; every
	 * response clears it, whether or not it carries an error.
	 */
	protected boolean isGetMore = false;
	private Handler mhHandler = new Handler();
	protected ThreadPool pool = new ThreadPool(1, 1, 1, 5);
	public String sFileurl;

	private int roomId = 0;
	private int roomType = 0;

	/**
	 * True only for roomType 0, and passed to the adapter in initView.
	 */
	private boolean FlagPhoto = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_lobby_logs);
		roomId = getIntent().getIntExtra("ID", 0);
		roomType = getIntent().getIntExtra("Type", 0);
		// This must be settled before initView, because the adapter receives the flag when it is
		// built.
		if (roomType != 0) {
			FlagPhoto = false;
		}
		initView();
		initData();
		initSpeek();
	}

	protected void initSpeek() {
		mSpeechController = SpeechController.getInstance();
		mSpeechController.setRecordingMaxTime(60);
		mSpeechController.stopRecord();
		// Defaults to 8000 when nothing has set it, and every playback call uses this rate.
		if (mSampleRate == 0)
			mSampleRate = 8000;
		mSpeechController.setSpeechListener(new MainSpeechListener());
	}

	@Override
	protected void onDestroy() {
		if (mSpeechController != null) {
			mSpeechController.stopPlay();
		}
		super.onDestroy();
	}

	public void Back(View v) {
		this.finish();
	}

	private void initData() {
		requestPostLogs(false);
	}

	private void requestPostLogs(Boolean more) {
		// A still-running fetch is cancelled so that the new request replaces it.
		if (taskPostFans != null && taskPostFans.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskPostFans.cancel(true);
		}

		taskPostFans = new AsyncTaskRequestAPI(this, UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/get_chatlogs";
		// Rooms of type 1 send neither the user nor the goddess id; other types always send the
		// goddess id, and the user id only when a ticket exists.
		if (roomType != 1) {
			if (UILApplication.getTicket() != null)
				request.addArgument("userId", UILApplication.getTicket().UserId);

			request.addArgument("goddessId", UILApplication.getCurrentGoddess().GoddessId);
		}
		request.addArgument("roomId", roomId);
		request.addArgument("roomType", roomType);
		// Paging uses the LogId of the row at position 0 as the cursor, and a first load sends 0.
		// Paging only starts when onScroll has seen at least 20 rows, so getItem(0) exists.
		if (more) {
			request.addArgument("logId", "" + chatAdapter.getItem(0).LogId);
		} else {
			request.addArgument("logId", 0);
		}
		request.addArgument("pageSize", 20);
		taskPostFans.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {
				if (!isFinishing()) {
					isGetMore = false;
					// Only non-error bodies that do not start with "{" are parsed as a list; an
					// object body is ignored.
					if (response.Error == null && !response.ResponseHTML.startsWith("{")) {
						arrayList = ChatLog.parseJsonArrary(response.ResponseHTML);
						if (arrayList != null && arrayList.size() > 0) {
							// Every row is marked News = 1, and type 4, 5 and 7 rows copy their
							// display fields out of ContentObj. Each row is inserted at index 0,
							// which reverses the batch: [a, b, c] ends up as c, b, a ahead of the
							// old rows.
							for (int i = 0; i <= arrayList.size() - 1; i++) {
								arrayList.get(i).News = 1;
								if (arrayList.get(i).Type == 4) {
									arrayList.get(i).Content = arrayList.get(i).ContentObj.Money + "";
								} else if (arrayList.get(i).Type == 5) {
									arrayList.get(i).Content = arrayList.get(i).ContentObj.Unit
											+ arrayList.get(i).ContentObj.Name;
									arrayList.get(i).GifIcon = arrayList.get(i).ContentObj.Icon;
									arrayList.get(i).Money = arrayList.get(i).ContentObj.Money + "";
									arrayList.get(i).Num = arrayList.get(i).ContentObj.Num + "";
								} else if (arrayList.get(i).Type == 7) {
									arrayList.get(i).Content = arrayList.get(i).ContentObj.CategoryId + "";
									arrayList.get(i).Num = arrayList.get(i).ContentObj.Num + "";
								} 
								chatAdapter.add(0, arrayList.get(i));
							}
							chatAdapter.notifyDataSetChanged();
							// This keeps the previously top row in view. In touch mode
							// getSelectedItemPosition is -1, so with 20 new rows the selection is
							// 20 - 1 + 1 = 20, the old first row.
							listView.setSelection(arrayList.size()
									+ listView.getSelectedItemPosition() + 1);
						}
					}
				}
			}
		});

		taskPostFans.execute(request);
	}

	private void initView() {
		// The image loader's disk cache directory, with a trailing slash, is also where PlaySpeex
		// looks up voice files by hashed name.
		sFileurl = ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath() + "/";
		listView = (ListView) findViewById(R.id.chat_listview);
		chatAdapter = new ChatAdapter(this,
				this,
				listView,
				"ROOM",
				UILApplication.getCurrentGoddess().UserInfo.UserNick,
				FlagPhoto,
				null);
		listView.setOnScrollListener(this);
		listView.setAdapter(chatAdapter);
	}

	@Override
	public void SendArefresh(int position, ChatLog chatLog, ChatAdapter adapter) {

	}

    @Override
	public void Adapterplay(String tempFileName, int position) {
        PlaySpeex.PLaySpeex(sFileurl, tempFileName, mSpeechController, mSampleRate, chatAdapter, position, listView, pool, mhHandler, this);
	}

	@Override
	public void AdaoterStop() {
		mSpeechController.stopPlay();

	}

	@Override
	public void DialogMenuUploder(int postion, ChatLog chatlog, ChatAdapter chatAdapter) {

	}

	@Override
	public void EditeText(String UserNick, int position) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// An older page is fetched only when scrolling comes to rest at the top and no fetch is
		// pending. Clearing loadingMore makes one idle event start one request.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && loadingMore && !isGetMore) {
			loadingMore = false;
			isGetMore = true;
			MoreRequset();
		}
	}

	private void MoreRequset() {
		requestPostLogs(true);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The threshold equals the page size of 20, so a first page shorter than 20 rows never
		// enables paging.
		if (firstVisibleItem == 0 && chatAdapter.getCount() >= 20) {
			loadingMore = true;
		} else {
			loadingMore = false;
		}
	}

	@Override
	public int getState() {
		return 0;
	}

	@Override
	public boolean RequstStateFlag() {

		return false;
	}

	@Override
	public void setMessageStop() {
		chatAdapter.StopPlay();
	}

	protected void setMessage() {
		// The adapter is stopped on the UI thread, because the playOver callback that reaches here
		// comes from the speech controller rather than from a UI event.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				chatAdapter.StopPlay();
			}
		});
	}

	@Override
	public void PlayMaxGift(TodayGift tg) {

	}

	/**
	 * Of the listener methods, only playOver acts: it resets the adapter's playback state.
	 */
	public class MainSpeechListener implements SpeechListener {
		@Override
		public void recordOver(int sampleRate) {

		}

		@Override
		public void playOver(Object flag) {
			setMessage();
		}

		@Override
		public void recordingVolume(int volume) {

		}

		@Override
		public void timeConsuming(int type, int TimeLength,
				Object flag) {
			
		}

	}
}
