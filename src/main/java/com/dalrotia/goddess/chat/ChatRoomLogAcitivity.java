/*
 * Lists the user's rooms from the /get_room_list API, 20 per request, with the last loaded RoomId
 * as the paging cursor. Pull-to-refresh and the first load both request with cursor 0 and replace
 * the list. When the user stops scrolling near the end, the next request appends rows. onScroll
 * sets loadingMore, onScrollStateChanged consumes it, and isGetMore blocks a second load-more
 * until a response arrives. Tapping a row opens LobbyChatLogAcivity with that room's id.
 */
package com.dalrotia.goddess.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalrotia.goddess.chat.adapter.ChatRoomAdapter;
import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.Room;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;

import java.util.ArrayList;

/**
 *  开播记录界面
 */
public class ChatRoomLogAcitivity extends Activity implements
		AbsListView.OnScrollListener {

	private View BtcBack;
	/**
	 * True while a load-more request is pending; the response callback clears it.
	 */
	protected boolean isGetMore;
	private AsyncTaskRequestAPI taskRequest;
	private ListView listView;
	private PullToRefreshListView RefreshListView;
	/**
	 * Set by onScroll while the view is near the bottom of a full page; read and cleared when
	 * scrolling stops.
	 */
	private boolean loadingMore;
	private ArrayList<Room> rooms;
	private ChatRoomAdapter adapter;

	public ChatRoomLogAcitivity() {
		// The adapter gets this same list. Changes made in loadUser followed by
		// notifyDataSetChanged are what refresh the rows.
		rooms = new ArrayList<Room>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_log_room);
		initView();
		initData();
	}

	private void initData() {
		adapter = new ChatRoomAdapter(rooms);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		BtcBack = findViewById(R.id.btnBack);
		BtcBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
				Intent intent = new Intent(ChatRoomLogAcitivity.this,
						LobbyChatLogAcivity.class);
				// List positions are one ahead of rooms indices here, so position 1 reads
				// rooms.get(0).
				intent.putExtra("ID",
						Integer.valueOf(rooms.get(position -1).RoomId));

				intent.putExtra("Type", 1);
				startActivity(intent);

			}

		});
		loadUser(0);
	}

	private void initView() {
		RefreshListView = (PullToRefreshListView) findViewById(R.id.chat_refresh_list);
		listView = RefreshListView.getRefreshableView();

		RefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						loadUser(0);
					}
				});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A load-more starts only once scrolling is idle, the bottom was reached, and no earlier
		// load-more is pending.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && loadingMore
				&& !(isGetMore)) {
			loadingMore = false;
			isGetMore = true;
			MoreRequset();
		}
	}

	private void MoreRequset() {
		// The last room's id becomes the cursor. For example, if the list ends with RoomId 57, the
		// call is loadUser(57).
		loadUser(Integer.valueOf(this.rooms.get(rooms.size() - 1).RoomId));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
	                     int visibleItemCount, int totalItemCount) {
		// Example: with totalItemCount 21, firstVisibleItem 10 and visibleItemCount 8, 18 > 17
		// sets the flag. Fewer than 20 rooms means the first page was not full, so the flag stays
		// off.
		if ((firstVisibleItem + visibleItemCount) > (totalItemCount - 4)
				&& this.rooms.size() >= 20 ) {
			loadingMore = true;
		} else {
			loadingMore = false;
		}
	}

	private void loadUser( final int loader) {
		if (UILApplication.getTicket() != null) {
			// A request still running is cancelled before the new one is built.
			if (taskRequest != null
					&& taskRequest.getStatus().equals(AsyncTask.Status.RUNNING)) {
				taskRequest.cancel(true);
			}
			taskRequest = new AsyncTaskRequestAPI(this,
					UILApplication.getWebServerHost());
			RequestPacket request = new RequestPacket();
			request.api = "/get_room_list";

			// Goddess accounts query by goddessId; other accounts query by userId.
			if (UILApplication.getTicket().IsGoddess) {
				request.addArgument("goddessId",
						UILApplication.getTicket().UserId);
			} else {
				request.addArgument("userId",
						UILApplication.getTicket().UserId);
			}
			request.addArgument("status", "1,2");
			// Page size 20 matches the rooms.size() >= 20 threshold in onScroll.
			request.addArgument("pageSize", 20);
			request.addArgument("roomId", loader);

			taskRequest
					.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {

						@Override
						public void OnPostExecute(ResponsePacket response) {
							// Skips UI updates once the activity is closing.
							if (!isFinishing()) {
								RefreshListView.onRefreshComplete();
								// Cleared even when the response fails, so a later scroll can try
								// again.
								isGetMore = false;
								if (response.Error == null && (response.ResponseHTML.startsWith("{") || response.ResponseHTML.startsWith("["))) {
									ArrayList<Room> arrayList = Room
											.parseJsonArrary(response.ResponseHTML);
									System.out.println(arrayList.size());

									// Cursor 0 marks a fresh load, so the old rows are replaced;
									// any other cursor appends.
									if (loader == 0) {
										rooms.clear();
									}
									rooms.addAll(arrayList);
									adapter.notifyDataSetChanged();

								}
							}
						}
					});

			taskRequest.execute(request);
		}
	}

}
