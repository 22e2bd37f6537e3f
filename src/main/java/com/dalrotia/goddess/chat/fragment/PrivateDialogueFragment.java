/*
 * Shows the signed-in user's private chat dialogues in a pull-to-refresh list. It fills the list
 * first from the local database and falls back to a server request when the database returns
 * nothing. Database reads run on the ThreadPool and post their results back through mHandler, so
 * arrayList and the adapter change only on that handler's thread. Scrolling near the end pages in
 * older rows from the database by the last entry's LastTime, then from the server with a
 * beforeTime argument, while pulling down reloads the first server page. The "type" and "flag"
 * arguments are read in onCreateView, before onActivityCreated starts loading.
 */
package com.dalrotia.goddess.chat.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalrotia.goddess.chat.ChatPrivateToUserAcitivity;
import com.dalrotia.goddess.chat.R;
import com.dalrotia.goddess.chat.adapter.MessageDialogueAdapter;
import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.MessageDialogue;
import com.dalrotia.goddess.library.sqlite.DBSevice;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.trans.ThreadPool;
import com.dalrotia.goddess.library.util.DBUtil;
import com.dalrotia.goddess.library.util.Utility;

import java.util.ArrayList;

/**
 * 个人聊天对话列表
 */
public class PrivateDialogueFragment extends Fragment implements
		AbsListView.OnScrollListener {

	private PullToRefreshListView pullToRefreshListView;
	// ListView
	private ListView listView;
	// 会话列表
	private ArrayList<MessageDialogue> arrayList;
	/**
	 * Bound to the looper of the thread that constructs the fragment; background results are
	 * posted here before they touch the list.
	 */
	private Handler mHandler = new Handler();
	private MessageDialogueAdapter adapter;
	// 是否正在加載更多
	protected boolean isGetMore;
	private DBSevice db;
	/**
	 * Shared by LoadDb and MoreRequset for their database reads.
	 */
	private ThreadPool pool = new ThreadPool(1, 1, 1, 5);
	private View view;
	/**
	 * Set by onScroll when the end of the list is near and consumed by onScrollStateChanged once
	 * scrolling stops.
	 */
	private boolean loadingMore;
	private AsyncTaskRequestAPI taskRequestData;
	/**
	 * Page size for server requests and older-page database reads, and also the minimum list size
	 * before scroll paging is allowed.
	 */
	private int SizeCount = 20;
	/**
	 * Taken from the "type" argument; passed to every database query and used to choose the
	 * request type.
	 */
	private int VipType = 0;
	/**
	 * Taken from the "flag" argument; true selects getDialogueListUser instead of getDialogueList
	 * and sends VipType to the server unchanged.
	 */
	private boolean flag = false;

	public PrivateDialogueFragment() {
		arrayList = new ArrayList<MessageDialogue>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so the adapter, VipType and flag are already set when LoadDb
		// uses them.
		initData();
		super.onActivityCreated(savedInstanceState);
	}

	private void initData() {
		db = DBUtil.getDbSevice(getActivity());
		LoadDb();
	}

	/**
	 * 从本地数据库加载数据
	 * 
	 */
	public void LoadDb() {
		// 现将消息队列中的线程移除
		pool.removeQueueRunners();
		// Loads up to 40 dialogues older than the current time off the UI thread, after dropping
		// any still-queued runners.
		pool.run(new Runnable() {

			@Override
			public void run() {
				ArrayList<MessageDialogue> dbArrary;
				if (flag) {
					dbArrary = db.getDialogueListUser(UILApplication.getTicket().UserId,
							System.currentTimeMillis(), 40, VipType);
				} else {
					dbArrary = db.getDialogueList(UILApplication.getTicket().UserId,
							System.currentTimeMillis(), 40, VipType);
				}
				
				final ArrayList<MessageDialogue> MarrayList = dbArrary;
				// Applies the result on the handler's thread; a null or empty result starts a
				// first-page server request instead of adding rows.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (MarrayList != null && MarrayList.size() > 0) {
							arrayList.addAll(MarrayList);
						} else {
							loadData(0L);
						}
						adapter.notifyDataSetChanged();
					}
				});
			}
		}, false);
	}

	/**
	 * 将会话列表更新到数据库
	 * 
	 * @param start
	 */
	private void loadData(final Long start) {
		// Only one request is kept at a time; a running one is cancelled before the new one
		// replaces it.
		if (taskRequestData != null
				&& taskRequestData.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskRequestData.cancel(true);
		}

		taskRequestData = new AsyncTaskRequestAPI(getActivity(),
				UILApplication.getWebServerHost());

		RequestPacket request = new RequestPacket();
		request.api = "/get_message_dialogue_list";
		request.addArgument("userId", UILApplication.getTicket().UserId);
		// A start of 0 means the first page: no beforeTime is sent, and a successful response
		// clears the list before adding rows.
		if (start != 0) {
			request.addArgument("beforeTime", start);
		}
		request.addArgument("pageSize", SizeCount);
		// For example, flag false with VipType 0 sends type 1, flag false with VipType 2 sends 2,
		// and flag true sends VipType as it is.
		if (flag) {
			request.addArgument("type", VipType);
		} else {
			if (VipType == 0) {
				request.addArgument("type", 1);
			} else {
				request.addArgument("type", VipType);
			}
		}

		taskRequestData.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void onDoneInBackground(ResponsePacket result) {
				super.onDoneInBackground(result);
			}

			@Override
			public void OnPostExecute(ResponsePacket response) {
				// Skips all UI work once the fragment has no activity; otherwise it ends the
				// refresh animation and clears isGetMore, even on error, so paging can trigger
				// again.
				if (getActivity() != null) {
					pullToRefreshListView.onRefreshComplete();
					isGetMore = false;
					if (response.Error != null) {
						Utility.showToast(getActivity(), response.Error.Message,
								Toast.LENGTH_LONG);
						return;
					}
					// Only a body starting with { or [ is parsed; any other text shows the network
					// error toast and leaves the list unchanged.
					if (response.ResponseHTML.startsWith("{")
							|| response.ResponseHTML.startsWith("[")) {
						if (start == 0) {
							arrayList.clear();
						}
						ArrayList<MessageDialogue> messageDialogues = MessageDialogue
								.parseJsonArray(response.ResponseHTML);
						// The received list is passed to the database before its entries are
						// marked read for display.
						db.saveDialogueList(messageDialogues,VipType);
						for (int i = 0; i < messageDialogues.size(); i++) {
							messageDialogues.get(i).IsReaded = 1;
						}
						arrayList.addAll(messageDialogues);
						adapter.notifyDataSetChanged();
					} else {
						Utility.showToast(getActivity(), R.string.error_NetWorkErr,
								Toast.LENGTH_LONG);
					}
				}
			}
		});
		taskRequestData.execute(request);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.chat_private_dialogue_fragment, null);
		initView();
		// The fragment must be created with an arguments bundle holding "type"; "flag" defaults to
		// false.
		VipType = getArguments().getInt("type");
		flag = getArguments().getBoolean("flag", false);
		return view;
	}

	private void initView() {

		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.chat_refresh_list);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadData(0L);
					}
				});
		listView = pullToRefreshListView.getRefreshableView();
		adapter = new MessageDialogueAdapter(arrayList);
		listView.setOnScrollListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions run one ahead of arrayList indexes, so row position 1 maps to
				// index 0. The dialogue is marked read in the database and in memory before the
				// chat screen opens with the other user's id, nick and icon.
				db.setHasReaded(arrayList.get(position - 1).DialogueId);
				  arrayList.get(position - 1).IsReaded=1;
				  adapter.notifyDataSetChanged();
				 Intent intent = new Intent(getActivity(), ChatPrivateToUserAcitivity.class);
				intent.putExtra("toUser",
						arrayList.get(position - 1).OppositeId);
				intent.putExtra("toUserNick",
						arrayList.get(position - 1).OppositeNick);
				intent.putExtra("toUserIcon",
						arrayList.get(position - 1).OppositeIcon);
				startActivity(intent);
				
			}
		});
		pullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onScrollStateChanged(final AbsListView view, int scrollState) {
		// Paging starts only when scrolling has stopped, the end was near and no load is in
		// flight; isGetMore stays set until rows arrive or a server response ends.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& loadingMore && !isGetMore) {
			loadingMore = false;
			isGetMore = true;
			MoreRequset();
		}

	}

	/**
	 * 加载其他数据
	 */
	private void MoreRequset() {
		pool.run(new Runnable() {
			@Override
			public void run() {
				// 从本地数据库获取更早的数据
				ArrayList<MessageDialogue> messageDialogues;
				// Pages backward from the LastTime of the last entry; if the database has nothing
				// older, the server is asked for dialogues before that same time, posted to the
				// handler because loadData changes the UI.
				if (!flag) {
				 messageDialogues = db.getDialogueList(
						UILApplication.getTicket().UserId,
						arrayList.get(arrayList.size() - 1).LastTime, SizeCount, VipType);
				}else {
					 messageDialogues = db.getDialogueListUser(
						UILApplication.getTicket().UserId,
						arrayList.get(arrayList.size() - 1).LastTime, SizeCount, VipType);
				}
				
				if (messageDialogues!=null&&messageDialogues.size() > 0) {
					final ArrayList<MessageDialogue> olderDialogues = messageDialogues;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							arrayList.addAll(olderDialogues);
							adapter.notifyDataSetChanged();
							isGetMore = false;
						}
					});
				} else {
					final Long before = arrayList.get(arrayList.size() - 1).LastTime;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							loadData(before);
						}
					});
				}
			}
		} ,false);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, with 24 items, first visible 15 and 6 visible, 21 > 20 sets loadingMore;
		// lists shorter than SizeCount never page.
		if (firstVisibleItem + visibleItemCount > totalItemCount - 4
				&& arrayList.size() >= SizeCount) {
			loadingMore = true;
		}  else {
			loadingMore = false;
		}
		

	}
	
	/**
	 * Moves the given dialogue to the top, removing only the first entry with the same DialogueId;
	 * call it on the adapter's thread.
	 */
	public void PullMessageDialogue(MessageDialogue messageDialogue) {
		for (int i = 0; i < arrayList.size(); i++) {
			if (arrayList.get(i).DialogueId == messageDialogue.DialogueId) {
				arrayList.remove(i);
				break;
			}
		}
		arrayList.add(0, messageDialogue);
		adapter.notifyDataSetChanged();
	}
}
