/*
 * Shows the signed-in user's notices from /notices/my in a pull-to-refresh list, 20 at a time.
 * Pulling down reloads from startId 0 and replaces the list. Stopping a scroll near the end
 * requests the next page, using the last item's MessageId as startId, and appends it. The scroll
 * callbacks share loadingMore, and isGetMore keeps a second page request from starting until a
 * reply clears it. Tapping a row passes its MessageCenter to PassAction.
 */
package com.dalrotia.goddess.main;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.PassAction;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.MessageCenter;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.Utility;
import com.dalrotia.goddess.main.adapter.MessageCenterAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private AsyncTaskRequestAPI taskRequestData;
	public PullToRefreshListView pullList;
	public ArrayList<MessageCenter> arrayList = new ArrayList<MessageCenter>();
	public MessageCenterAdapter adapter;
	public ListView listView;

	/**
	 * True while the visible rows reach within 4 of the end and at least one full page (20 items)
	 * is loaded; read when scrolling stops.
	 */
	private boolean loadingMore;
	/**
	 * Set when a next-page request starts and cleared when any reply arrives, so repeated idle
	 * events cannot stack page requests.
	 */
	protected boolean isGetMore;
	private boolean hasMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_center_layout);
		init();
	}

	private void init() {
		adapter = new MessageCenterAdapter(arrayList);
		pullList = (PullToRefreshListView) findViewById(R.id.PullList);
		findViewById(R.id.btnBack).setOnClickListener(this);
		pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(0);
			}
		});
		pullList.onRefreshComplete();
		listView = pullList.getRefreshableView();
		pullList.setAdapter(adapter);
		pullList.setOnItemClickListener(this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Example: totalItemCount 25, firstVisibleItem 18, visibleItemCount 4 gives 22 >
				// 21, so the end is near.
				if (firstVisibleItem + visibleItemCount > totalItemCount - 4) {
					// Fewer than 20 loaded items means the first page came back short, so no
					// further page is requested.
					if (arrayList.size() >= 20) {
						loadingMore = true;
					} else {
						loadingMore = false;
					}
				} else {
					loadingMore = false;
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Waiting for the idle state means a fling triggers one request when it stops, not
				// one per scroll event.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (loadingMore && !isGetMore) {
						loadingMore = false;
						isGetMore = true;
						MoreRequset();
					}

				}
			}
		});
		loadData(0);
	}

	private void MoreRequset() {
		// Safe to index the last item here because loadingMore is only true when at least 20 items
		// are loaded.
		loadData(arrayList.get(arrayList.size() - 1).MessageId);
	}

	private void loadData(final int start) {
		// A refresh or page request still in flight is cancelled, so the newest request's reply is
		// the one that updates the list.
		if (taskRequestData != null && taskRequestData.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskRequestData.cancel(true);
		}
		taskRequestData = new AsyncTaskRequestAPI(MessageCenterActivity.this,
				UILApplication.getWebServerHost());

		RequestPacket request = new RequestPacket();
		request.api = "/notices/my";
		// Requires a logged-in user, because the ticket's UserId is read directly.
		request.addArgument("userId", UILApplication.getTicket().UserId);
		request.addArgument("pageSize", 20);
		request.addArgument("startId", start);
		taskRequestData.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {

			@Override
			public void OnPostExecute(ResponsePacket response) {
				if (MessageCenterActivity.this == null) {
					return;
				}
				isGetMore = false;
				pullList.onRefreshComplete();
				if (response.Error != null) {
					Utility.showToast(MessageCenterActivity.this, response.Error.Message,
							Toast.LENGTH_LONG);
				} else {
					if (response.ResponseHTML.startsWith("{")) {
						try {
							JSONObject obj = new JSONObject(response.ResponseHTML);
							if (!obj.isNull("result")) {
								List<MessageCenter> fans = MessageCenter.parseJsonArray(obj
										.getJSONArray("result").toString());
								if (fans != null) {
									// startId 0 means a refresh, so old items are cleared; any
									// other startId appends the new page after the existing items.
									if (arrayList == null)
										arrayList = new ArrayList<MessageCenter>();
									else if (start == 0)
										arrayList.clear();
									arrayList.addAll(fans);
									if (fans.size() < 20) {
									}
								}
							}
							// The adapter shares arrayList, so notifying it is enough to redraw
							// with the changed contents.
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Utility.showToast(MessageCenterActivity.this, R.string.error_NetWorkErr,
								Toast.LENGTH_LONG);
					}
				}
			}
		});
		taskRequestData.execute(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is shifted by one before indexing, so row 1 opens arrayList.get(0).
		PassAction.StartAction(this, arrayList.get(position - 1));
	}

}
