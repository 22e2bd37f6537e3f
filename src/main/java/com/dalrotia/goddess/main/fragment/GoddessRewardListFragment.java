/*
 * Shows a paged list of rewards received by the signed-in user and lets them write one reply to a
 * reward that has none yet. loadData fetches pages of PAGE_SIZE by a startId cursor:
 * Integer.MAX_VALUE asks for the first page and replaces dataList, while any other value is the
 * last loaded RewardId and the results are appended. bindList then attaches or refreshes the
 * adapter and switches between the list and the empty panel. Pull-to-refresh reloads from the top,
 * and scrolling near the end loads the next page, gated by hasMore and the footer spinner. Tapping
 * a row or its reply button opens the reply panel with the chosen Reward kept as txtReply's tag,
 * and a shrink-then-grow of the root layout (keyboard hidden) closes that panel again.
 */
package com.dalrotia.goddess.main.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.Reward;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.StringUtils;
import com.dalrotia.goddess.library.util.Utility;
import com.dalrotia.goddess.library.view.ResizeLayout;
import com.dalrotia.goddess.library.view.ResizeLayout.OnResizeListener;
import com.dalrotia.goddess.main.GoddessVictoriesActivity;
import com.dalrotia.goddess.main.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 女神收到的打赏列表
 * 
 */
public class GoddessRewardListFragment extends Fragment implements
		OnClickListener {
	/**
	 * Values carried in Message.arg1 of MSG_RESIZE messages; MSG_RESIZE sharing the value 1 with
	 * KEYBORD_HIDDEN does not clash because one goes in Message.what and the other in arg1.
	 */
	private static final int KEYBORD_HIDDEN = 1;
	private static final int KEYBORD_SHOW = 2;
	private static final int MSG_RESIZE = 1;

	private GoddessVictoriesActivity parent = null;
	/**
	 * Set back to true at the start of every loadData and cleared only when a page comes back
	 * shorter than PAGE_SIZE.
	 */
	private boolean hasMore = true;
	private final static int PAGE_SIZE = 10;
	private LinearLayout pnlEmpty;
	private LinearLayout pnlWaiting;
	// UI定义
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView = null;
	private View footerWaiting = null;
	/**
	 * Stays null until the first successful load; onActivityCreated uses null to choose between
	 * fetching and just rebinding existing data to a new view.
	 */
	private List<Reward> dataList = null;
	private RewardAdapter adapter = null;
	/**
	 * Kept so that a new request can cancel a still-running request of the same kind.
	 */
	private AsyncTaskRequestAPI taskRequestReward;
	private AsyncTaskRequestAPI taskSubmit;

	private LinearLayout pnlReply;
	private EditText txtReply;
	private Button btnSubmit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if another activity hosts this fragment;
		// RewardAdapter takes its inflater from this parent.
		parent = (GoddessVictoriesActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.goddess_reware_list, container,
				false);

		initView(view);

		return view;
	}

	/**
	 * 初始化view
	 * 
	 * @param view
	 */
	private void initView(View view) {

		// Start state: waiting spinner visible, list and empty panel hidden until bindList chooses
		// one of them.
		pnlWaiting = (LinearLayout) view.findViewById(R.id.pnlWaiting);
		pnlWaiting.setVisibility(View.VISIBLE);

		pnlEmpty = (LinearLayout) view.findViewById(R.id.pnlEmpty);
		pnlEmpty.setVisibility(View.GONE);

		this.pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.main_refresh_list);
		this.pullToRefreshListView.setVisibility(View.GONE);
		this.pullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Restarts from the top; the Integer.MAX_VALUE cursor makes a successful
						// response clear the old rows.
						loadData(Integer.MAX_VALUE);
					}
				});
		this.pullToRefreshListView.onRefreshComplete();
		this.listView = this.pullToRefreshListView.getRefreshableView();
		this.listView.setFooterDividersEnabled(true);
		// The footer's visibility doubles as a "page load in flight" flag: onScroll only asks for
		// more while it is GONE, and the response callback hides it again.
		this.footerWaiting = getActivity().getLayoutInflater().inflate(
				R.layout.list_item_refresh_footer, null);
		this.footerWaiting.setVisibility(View.GONE);
		this.listView.addFooterView(footerWaiting);

		listView.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// visibleItemCount >= 1 skips scroll callbacks that arrive before any row is laid
				// out.
				if (adapter != null && hasMore
						&& footerWaiting.getVisibility() == View.GONE
						&& visibleItemCount >= 1) {
					int lastItemPosition = firstVisibleItem + visibleItemCount;
					// This fires once the view is within four rows of the end. totalItemCount
					// includes the footer row, so with 12 rows it fires when firstVisibleItem +
					// visibleItemCount reaches 8 or more.
					if (lastItemPosition >= totalItemCount - 4) {
						onFooterRefresh(footerWaiting);
					}
				}
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long arg3) {
				// List positions run one ahead of dataList indices, so position 3 maps to dataList
				// index 2; gotoReplay adds the 1 back for setSelection.
				if (dataList != null && position - 1 < dataList.size())
					gotoReplay(position - 1);
			}
		});

		this.pnlReply = (LinearLayout) view.findViewById(R.id.pnlReply);
		this.txtReply = (EditText) view.findViewById(R.id.txtReply);
		btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);

		lisentKeybord(view);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// First creation has no data and fetches the first page; a fragment instance that kept its
		// data only rebinds it to the new views.
		if (dataList == null) {
			pnlWaiting.setVisibility(View.VISIBLE);
			loadData(Integer.MAX_VALUE);
		} else
			bindList();
	}

	/**
	 * 加载更多
	 */
	protected void onFooterRefresh(View view) {
		if (adapter != null && adapter.getCount() > 0 && hasMore
				&& dataList != null) {
			footerWaiting.setVisibility(View.VISIBLE);
			int lastId = Integer.MAX_VALUE;
			// The last loaded reward's id is the paging cursor, e.g. if the last row has RewardId
			// 57 the request is sent with startId 57.
			if (dataList.size() > 0)
				lastId = dataList.get(dataList.size() - 1).RewardId;
			loadData(lastId);
		}
	}

	/**
	 * The adapter wraps dataList itself, so rows added to or cleared from dataList appear after
	 * notifyDataSetChanged; a freshly built listView has no adapter, so the existing one is
	 * reattached instead.
	 */
	private void bindList() {
		if (dataList != null) {
			if (adapter != null) {
				if (listView.getAdapter() == null)
					listView.setAdapter(adapter);
				else
					adapter.notifyDataSetChanged();
			} else {
				adapter = new RewardAdapter(dataList);
				listView.setAdapter(adapter);
			}
			// An empty result hides the whole pull-to-refresh list and shows pnlEmpty in its
			// place.
			if (dataList.size() > 0) {
				pullToRefreshListView.setVisibility(View.VISIBLE);
				pnlEmpty.setVisibility(View.GONE);
			} else {
				pullToRefreshListView.setVisibility(View.GONE);
				pnlEmpty.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			// An empty reply only shows a toast and sends nothing.
			if (txtReply.getText().length() <= 0) {
				Utility.showToast(getActivity(),
						R.string.goddess_reward_reply_miss, Toast.LENGTH_SHORT);
			} else {
				// The tag was set by gotoReplay, so it is the reward whose row opened the panel.
				Reward reward = (Reward) txtReply.getTag();
				submitRewardReply(reward.RewardId, txtReply.getText()
						.toString());
			}
			break;
		case R.id.btnReply:
			// This tag is the dataList index set in getView, not a list position, so no offset is
			// needed here.
			int position = (Integer) v.getTag();
			gotoReplay(position);
			break;
		}
	}

	/**
	 * Only rewards with a null Reply open the panel; the text is cleared, the hint names the
	 * sender, and the keyboard is opened on the input.
	 */
	protected void gotoReplay(int position) {
		Reward reward = dataList.get(position);
		if (reward.Reply == null) {
			// Adds 1 to turn the dataList index back into a ListView position.
			listView.setSelection(position + 1);
			pnlReply.setVisibility(View.VISIBLE);
			txtReply.setText(null);
			txtReply.setHint(getString(R.string.goddess_reward_reply,
					reward.UserNick));
			txtReply.requestFocus();
			txtReply.setTag(reward);
			Utility.openKeybord(getActivity(), txtReply);
		}
	}

	/**
	 * The root layout shrinks when the soft keyboard appears: h below oldh is read as shown, and
	 * any other change, equal heights included, as hidden. For example 1200 to 700 sends
	 * KEYBORD_SHOW with arg2 = -500.
	 */
	private void lisentKeybord(View view) {
		final ResizeLayout rootLayout = (ResizeLayout) view
				.findViewById(R.id.root_layout);
		rootLayout.setOnResizeListener(new OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				int change = KEYBORD_HIDDEN;
				if (h < oldh) {
					change = KEYBORD_SHOW;
				}
				Utility.println("OnResize:" + w + "," + h + ",h-oldh=" + (h - oldh));

				Message msg = Message.obtain();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				msg.arg2 = (h - oldh);

				// Handing the result to the handler moves the panel change out of the resize
				// callback into a later message.
				inputHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * The no-argument Handler is bound to the looper of the thread that constructs the fragment.
	 */
	private Handler inputHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				// Hiding the keyboard closes an open reply panel, so dismissing the keyboard
				// abandons the reply.
				if (msg.arg1 == KEYBORD_HIDDEN) {
					if (pnlReply.getVisibility() == View.VISIBLE) {
						pnlReply.setVisibility(View.GONE);
					}
				} else if (msg.arg1 == KEYBORD_SHOW) {
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void loadData(int startId) {
		this.hasMore = true;

		// Only one list request is in flight at a time, so a pull-to-refresh replaces a pending
		// next-page load and vice versa.
		if (taskRequestReward != null
				&& taskRequestReward.getStatus().equals(AsyncTask.Status.RUNNING))
			taskRequestReward.cancel(true);
		taskRequestReward = new AsyncTaskRequestAPI(getActivity(),
				UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/get_reward_list";
		request.addArgument("goddessId", UILApplication.getTicket().UserId);
		request.addArgument("startId", startId);
		request.addArgument("pageSize", PAGE_SIZE);

		taskRequestReward.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {
				// Skips all UI work when the fragment is no longer attached by the time the
				// response arrives.
				if (getActivity() != null) {
					// Both spinners are cleared on every outcome, errors included, so a later
					// scroll can try the next page again.
					pnlWaiting.setVisibility(View.GONE);
					footerWaiting.setVisibility(View.GONE);
					pullToRefreshListView.onRefreshComplete();
					if (response.Error != null) {
						Utility.showToast(getActivity(), response.Error.Message,
								Toast.LENGTH_LONG);
					} else if (!response.ResponseHTML.startsWith("{")) {
						Utility.showToast(getActivity(),
								R.string.error_NetWorkErr, Toast.LENGTH_LONG);
					} else {
						List<Reward> rewards = null;

						try {
							JSONObject obj = new JSONObject(
									response.ResponseHTML);
							// A missing or null "result", or a JSONException, leaves rewards null,
							// so the list is untouched and hasMore stays true.
							if (!obj.isNull("result")) {
								rewards = Reward.parseJsonArray(obj
										.getJSONArray("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (rewards != null) {
							if (dataList == null)
								dataList = new ArrayList<Reward>();
							// The first-page cursor marks a full reload, so old rows are dropped
							// before the new page is added.
							if (startId == Integer.MAX_VALUE)
								dataList.clear();
							dataList.addAll(rewards);
							bindList();

							// With PAGE_SIZE 10, a page of 7 rows ends paging; a page of exactly
							// 10 keeps it open, so one further request may return no rows.
							if (rewards.size() < PAGE_SIZE) {
								hasMore = false;
							}
						}
					}
				}
			}
		});
		taskRequestReward.execute(request);
	}

	/**
	 * 提交回复
	 * 
	 * @param rewardId
	 * @param reply
	 */
	private void submitRewardReply(Integer rewardId, final String reply) {
		// The wait dialog is dismissed in the response callback only while the fragment is still
		// attached.
		Utility.showWaitDialog(getActivity(), R.string.alert_wait);

		if (taskSubmit != null && taskSubmit.getStatus().equals(AsyncTask.Status.RUNNING))
			taskSubmit.cancel(true);
		taskSubmit = new AsyncTaskRequestAPI(getActivity(),
				UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/reply_reward";
		request.addArgument("rewardId", rewardId);
		request.addArgument("goddessId", UILApplication.getTicket().UserId);
		request.addArgument("reply", reply);

		taskSubmit.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {
				if (getActivity() != null) {
					Utility.cancelWaitDialog();
					if (response.Error != null) {
						Utility.showToast(getActivity(), response.Error.Message,
								Toast.LENGTH_LONG);
					} else {
						// The matching row is updated in place instead of reloading; with Reply
						// set, getView shows the reply and hides its button. equals compares the
						// ids by value.
						if (dataList != null) {
							for (int i = 0; i < dataList.size(); i++) {
								if (rewardId.equals(dataList.get(i).RewardId)) {
									dataList.get(i).Reply = reply;
									adapter.notifyDataSetChanged();
									break;
								}
							}
						}
						if (pnlReply.getVisibility() == View.VISIBLE) {
							pnlReply.setVisibility(View.GONE);
						}
						Utility.closeKeyboard(getActivity(), txtReply);
					}
				}
			}
		});
		taskSubmit.execute(request);
	}

	/**
	 * 适配器
	 * 
	 * 
	 */
	protected class RewardAdapter extends BaseAdapter {

		/**
		 * The same list object as the fragment's dataList, so the fragment's edits are what this
		 * adapter shows.
		 */
		private List<Reward> list;
		private LayoutInflater inflater = null;
		private ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions options;

		public RewardAdapter(List<Reward> list) {
			this.list = list;
			inflater = parent.getLayoutInflater();
			this.options = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.cacheInMemory(true).cacheOnDisc(true).build();
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Reward getItem(int position) {
			return position < list.size() ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row inflates its views once and caches them in a ViewHolder
			// stored as the row's tag.
			Reward item = list.get(position);

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_reware_tome, null);

				holder = new ViewHolder();
				holder.imgIcon = (ImageView) convertView
						.findViewById(R.id.imgIcon);
				holder.labName = (TextView) convertView
						.findViewById(R.id.labName);
				holder.labNum = (TextView) convertView.findViewById(R.id.labNum);
				holder.labDate = (TextView) convertView
						.findViewById(R.id.labDate);
				holder.labMessage = (TextView) convertView
						.findViewById(R.id.labMessage);
				holder.labReply = (TextView) convertView
						.findViewById(R.id.labReply);
				holder.btnReply = (Button) convertView
						.findViewById(R.id.btnReply);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Only icons whose value starts with "http" are loaded; anything else, null included,
			// gets the default icon.
			if (item.UserIcon != null && item.UserIcon.startsWith("http")) {
				imageLoader.displayImage(item.UserIcon, holder.imgIcon,
						UILApplication.iconOptions,
						UILApplication.imageLoadingListener);
			} else {
				holder.imgIcon.setImageResource(R.drawable.icon_user_default_s);
			}

			holder.labName.setText(item.UserNick);
			holder.labNum.setText(getString(R.string.gift_money, item.Money));
			holder.labDate.setText(StringUtils.formatSmartDateTime(
					item.CreateTime, "M月d日"));

			if (item.Message != null && item.Message.length() > 0) {
				holder.labMessage.setVisibility(View.VISIBLE);
				holder.labMessage.setText(item.Message);
			} else {
				holder.labMessage.setVisibility(View.GONE);
			}

			// A replied row shows the reply with a coloured prefix and hides the reply button; an
			// unreplied row shows the button wired to the fragment's onClick.
			if (item.Reply != null && item.Reply.length() > 0) {
				holder.labReply.setVisibility(View.VISIBLE);
				holder.labReply.setText(Html
						.fromHtml("<font color=#e53736>回复：</font>" + item.Reply));

				holder.btnReply.setVisibility(View.GONE);
			} else {
				holder.labReply.setVisibility(View.GONE);

				holder.btnReply.setVisibility(View.VISIBLE);
				// Listener and tag are set on every bind because a recycled row would otherwise
				// keep the index of the row it last showed.
				holder.btnReply.setOnClickListener(GoddessRewardListFragment.this);
				holder.btnReply.setTag(position);
			}

			return convertView;
		}

		private class ViewHolder {
			ImageView imgIcon;
			TextView labName;
			TextView labNum;
			TextView labDate;
			TextView labMessage;
			TextView labReply;
			Button btnReply;
		}
	}

}
