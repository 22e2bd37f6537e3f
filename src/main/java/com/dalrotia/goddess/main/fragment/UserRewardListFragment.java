/*
 * Shows the logged-in user's reward records as a paged list loaded from the "/get_reward_list"
 * API. onActivityCreated starts the first load, and pull-to-refresh reloads from the top; both
 * pass Integer.MAX_VALUE as startId. Scrolling near the end calls onFooterRefresh, which asks for
 * the rows after the last loaded RewardId. loadData cancels any running request, and its callback
 * replaces dataList on a top load or appends to it otherwise, then calls bindList. bindList
 * attaches or refreshes the adapter and shows either the list or the empty panel. hasMore is set
 * to true on each request and cleared when a page comes back with fewer than PAGE_SIZE rows.
 */
package com.dalrotia.goddess.main.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.Reward;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.StringUtils;
import com.dalrotia.goddess.library.util.Utility;
import com.dalrotia.goddess.main.R;
import com.dalrotia.goddess.main.UserContributeActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRewardListFragment extends Fragment implements View.OnClickListener {
	/**
	 * Hosting activity, cast in onCreate; RewardAdapter takes its inflater from it, so the adapter
	 * can only be built after onCreate has run.
	 */
	private UserContributeActivity parent = null;
	private final static int PAGE_SIZE = 10;
	private LinearLayout pnlWaiting;
	private LinearLayout pnlEmpty;
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	/**
	 * Set to true at the start of every loadData and set to false by a short page; onScroll and
	 * onFooterRefresh stop asking for pages while it is false.
	 */
	private boolean hasMore = true;
	/**
	 * Footer row shown while a next-page request runs; onScroll treats its visibility as "a page
	 * request is in progress", and every response hides it again.
	 */
	private View footerWaiting = null;
	/**
	 * Stays null until the first response with a "result" array; onActivityCreated uses null to
	 * choose between loading and rebinding rows already fetched.
	 */
	private List<Reward> dataList = null;
	private RewardAdapter adapter = null;

	/**
	 * Stays 0 when there is no login ticket, and 0 is then sent as the userId argument.
	 */
	private int userId = 0;
	private AsyncTaskRequestAPI taskRequestReward;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = (UserContributeActivity) getActivity();
		if (UILApplication.getTicket() != null) { // 有登录信息
			userId = UILApplication.getTicket().UserId;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_reware_list, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		pnlWaiting = (LinearLayout) view.findViewById(R.id.pnlWaiting);
		// Starting state: only the waiting panel shows until bindList picks either the list or the
		// empty panel after the first response.
		pnlWaiting.setVisibility(View.VISIBLE);
		pnlEmpty = (LinearLayout) view.findViewById(R.id.pnlEmpty);
		pnlEmpty.setVisibility(View.GONE);

		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.main_refresh_list);
		pullToRefreshListView.setVisibility(View.GONE);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Integer.MAX_VALUE as startId marks a top load, so the response callback clears
				// dataList before adding the new page.
				loadData(Integer.MAX_VALUE);
			}
		});
		pullToRefreshListView.onRefreshComplete();

		listView = pullToRefreshListView.getRefreshableView();
		// 最后一个分隔线
		listView.setFooterDividersEnabled(true);
		footerWaiting = getActivity().getLayoutInflater().inflate(R.layout.list_item_refresh_footer, null);
		footerWaiting.setVisibility(View.GONE);
		// The footer is added here, before bindList ever calls setAdapter, which older ListView
		// versions require for footer views.
		listView.addFooterView(footerWaiting);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// No paging until a first page is bound, and none after a short page has shown
				// there are no more rows.
				if (adapter == null || !hasMore) {
					return;
				}
				// A visible footer means a page request is already running; this keeps the many
				// scroll callbacks from starting duplicate requests.
				if (footerWaiting.getVisibility() != View.GONE) {
					return;
				}

				if (visibleItemCount < 1) {
					return;
				}
				// Fires once the visible rows reach four rows before totalItemCount (which includes
				// header and footer rows). For example, with total 23, first 10 plus visible 9
				// gives 19.
				if (firstVisibleItem + visibleItemCount >= totalItemCount - 4) {
					onFooterRefresh(footerWaiting);
				}
			}

		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// On first creation there is nothing yet, so it loads the first page. When only the view
		// is recreated, dataList still holds the rows, and bindList attaches the existing adapter
		// to the new ListView.
		if (dataList == null) {
			pnlWaiting.setVisibility(View.VISIBLE);
			loadData(Integer.MAX_VALUE);
		} else {
			bindList();
		}
	}

	protected void onFooterRefresh(View refreshView) {
		// Same guards as onScroll, plus at least one bound row, so the first page always comes
		// from onActivityCreated or a refresh.
		if (adapter != null && adapter.getCount() > 0 && hasMore) {
			if (dataList != null) {
				footerWaiting.setVisibility(View.VISIBLE);
				// The last row's RewardId becomes startId for the next page; for example, a last
				// RewardId of 87 requests startId 87 with pageSize 10. An empty list falls back to
				// MAX_VALUE, which makes the callback replace the list.
				int lastId = Integer.MAX_VALUE;
				if (dataList.size() > 0) {
					lastId = dataList.get(dataList.size() - 1).RewardId;
				}
				loadData(lastId);
			}
		}
	}

	private void bindList() {
		if (dataList != null) {
			if (adapter != null) {
				// A null adapter on the ListView means the view was re-inflated, so the kept
				// adapter is attached again. Otherwise the adapter already wraps this same
				// dataList object and only needs notifying.
				if (listView.getAdapter() == null) {
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			} else {
				adapter = new RewardAdapter(dataList);
				listView.setAdapter(adapter);
			}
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
		default:
			break;
		}
	}

	private void loadData(final int startId){
		// Setting this before every request lets a pull-to-refresh turn paging back on after an
		// earlier short page.
		hasMore = true;
		// An earlier request still running is cancelled before the new one starts, for example
		// when pull-to-refresh happens during a page load.
		if(taskRequestReward!=null&& taskRequestReward.getStatus().equals(AsyncTask.Status.RUNNING)){
			taskRequestReward.cancel(true);
		}
		taskRequestReward = new AsyncTaskRequestAPI(getActivity(), UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/get_reward_list";
		request.addArgument("userId", userId);
		request.addArgument("startId", startId);
		request.addArgument("pageSize", PAGE_SIZE);

		taskRequestReward.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {

			@Override
			public void OnPostExecute(ResponsePacket response) {
				// The response can arrive after the fragment has left its activity; touching the
				// views or showing a toast then would fail.
				if (getActivity() == null) {
					return;
				}
				// Both loading indicators and the pull-to-refresh spinner are ended on every
				// response, error or not, which also reopens the footer gate in onScroll.
				pnlWaiting.setVisibility(View.GONE);
				footerWaiting.setVisibility(View.GONE);
				pullToRefreshListView.onRefreshComplete();
				if (response.Error != null) {
					Utility.showToast(getActivity(), response.Error.Message, Toast.LENGTH_LONG);
				} else {
					// A body that does not start with "{" is reported as a network error and not
					// parsed.
					if (!response.ResponseHTML.startsWith("{")) {
						Utility.showToast(getActivity(), R.string.error_NetWorkErr, Toast.LENGTH_LONG);
					} else {
						try {							
							List<Reward> list = null;
							JSONObject jsonObj = new JSONObject(response.ResponseHTML);
							// A missing or null "result" leaves list null, so nothing is bound and
							// hasMore keeps its value.
							if (!jsonObj.isNull("result")) {
								list = Reward.parseJsonArray(jsonObj.getJSONArray("result"));
							}
							if (list != null) {
								if (dataList == null) {
									dataList = new ArrayList<Reward>();
								}
								// A top load replaces the old rows; any other startId appends to
								// them.
								if (startId == Integer.MAX_VALUE) {
									dataList.clear();
								}
								dataList.addAll(list);
								bindList();
								// For example, 7 rows with PAGE_SIZE 10 stops paging. Exactly 10
								// rows keeps it going, and the following request then returns 0
								// rows and stops it.
								if (list.size() < PAGE_SIZE) {
									hasMore = false;
								}
							}
						} catch (JSONException e) {
							// Parse errors are only logged; the indicators were already hidden
							// above.
							e.printStackTrace();
						}
					}
				}
			}
		});
		taskRequestReward.execute(request);
	}

	
	
	
	/**
	 * Binds each Reward to a row with icon, nickname, amount, date, and an optional message and
	 * reply. It reads the very list object passed in, so changes to dataList followed by
	 * notifyDataSetChanged show up here.
	 */
	protected class RewardAdapter extends BaseAdapter {
		private List<Reward> list;
		/**
		 * Field initializer reads parent, which onCreate sets, so an adapter built before onCreate
		 * would fail here.
		 */
		private LayoutInflater inflater = parent.getLayoutInflater();
		private ImageLoader imageLoader = ImageLoader.getInstance();

		public RewardAdapter(List<Reward> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Reward getItem(int position) {
			// Returns null for positions past the end instead of throwing.
			return position < list.size() ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Reward item = list.get(position);
			ViewHolder holder;
			// Only a new row inflates views and caches its children in a ViewHolder; a recycled
			// row reads them back from its tag.
			if (view == null) {
				view = inflater.inflate(R.layout.item_reware_fromme, null);
				holder = new ViewHolder();
				holder.imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
				holder.labName = (TextView) view.findViewById(R.id.labName);
				holder.labNum = (TextView) view.findViewById(R.id.labNum);
				holder.labDate = (TextView) view.findViewById(R.id.labDate);
				holder.labMessage = (TextView) view.findViewById(R.id.labMessage);
				holder.labReply = (TextView) view.findViewById(R.id.labReply);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			if (item.GoddessIcon != null) {
				imageLoader.displayImage(item.GoddessIcon, holder.imgIcon, UILApplication.iconOptions, UILApplication.imageLoadingListener);
			}
			holder.labName.setText(item.GoddessNick);
			holder.labNum.setText(getString(R.string.gift_money, item.Money));
			holder.labDate.setText(StringUtils.formatSmartDateTime(item.CreateTime, "M月d日"));
			// Visibility is set in both branches because recycled rows would otherwise keep the
			// previous row's state.
			if (item.Message != null && item.Message.length() > 0) {
				holder.labMessage.setVisibility(View.VISIBLE);
				holder.labMessage.setText(item.Message);
			} else {
				holder.labMessage.setVisibility(View.GONE);
			}

			if (item.Reply != null && item.Reply.length() > 0) {
				holder.labReply.setVisibility(View.VISIBLE);
				// The reply is shown behind a red label, and Html.fromHtml also reads the reply
				// text itself as HTML.
				holder.labReply.setText(Html.fromHtml("<font color=#e53736>回复：</font>" + item.Reply));
			} else {
				holder.labReply.setVisibility(View.GONE);
			}
			return view;
		}

		private class ViewHolder {							
			ImageView imgIcon;
			TextView labName;
			TextView labNum;
			TextView labDate;
			TextView labMessage;
			TextView labReply;
		}
	}
}
