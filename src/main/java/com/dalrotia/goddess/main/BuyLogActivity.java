/*
 * Shows the signed-in user's purchase history as a pull-to-refresh list that loads more rows as
 * the user scrolls near the end. Every load goes through loadData, which asks "/get_buylog_list"
 * for PAGE_SIZE rows from a startId. Integer.MAX_VALUE means a fresh first page, and a later page
 * passes the LogId of the last loaded row. The response callback merges rows into logList, then
 * bindList switches between the waiting, empty and list panels and creates or refreshes the
 * adapter. hasMore and the footer's visibility together decide whether scrolling may start another
 * page load.
 */
package com.dalrotia.goddess.main;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import com.dalrotia.goddess.library.entity.BuyLog;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.StringUtils;
import com.dalrotia.goddess.library.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyLogActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Rows asked per request; a response with fewer rows than this ends paging by clearing
	 * hasMore.
	 */
	private static final int PAGE_SIZE = 20;
	private LinearLayout btnBack;

	private LinearLayout pnlWaiting, pnlEmpty;
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	/**
	 * Backing list the adapter holds by reference, so clearing or appending here is what
	 * notifyDataSetChanged shows; null until the first successful response.
	 */
	private List<BuyLog>logList;
	/**
	 * Set false once a page returns fewer than PAGE_SIZE rows; set back to true only when a
	 * first-page reload arrives.
	 */
	private boolean hasMore=true;
	/**
	 * Footer row shown while a next-page request is pending; its visibility also acts as the busy
	 * flag that keeps onScroll from starting another request.
	 */
	private View footerWaiting=null;
	private LogAdapter adapter =null;
	/**
	 * Latest request; loadData cancels it if it is still running before starting a new one.
	 */
	private AsyncTaskRequestAPI taskRequestData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_log);
		initView();
		// The spinner panel stays up until the first response, which hides it whether or not it
		// succeeds.
		pnlWaiting.setVisibility(View.VISIBLE);
		loadData(Integer.MAX_VALUE);
	}

	private void initView() {
		btnBack = (LinearLayout) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		pnlWaiting = (LinearLayout) findViewById(R.id.pnlWaiting);
		pnlEmpty = (LinearLayout) findViewById(R.id.pnlEmpty);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.main_refresh_list);
		// Hidden until bindList has at least one row to show.
		pullToRefreshListView.setVisibility(View.GONE);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(Integer.MAX_VALUE);
			}
		});
		pullToRefreshListView.onRefreshComplete();
		listView = pullToRefreshListView.getRefreshableView();

		listView.setFooterDividersEnabled(true);

		footerWaiting = getLayoutInflater().inflate(R.layout.list_item_refresh_footer, null);
		footerWaiting.setVisibility(View.GONE);
		// Added before any adapter is set, which ListView on older Android versions requires for
		// footer views.
		listView.addFooterView(footerWaiting);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (adapter != null) {
					// No scroll load while a page is already pending (footer visible) or after the
					// last page was reached.
					if (hasMore&&footerWaiting.getVisibility() == View.GONE) {
						// Fires once the last visible row is four or fewer before totalItemCount,
						// e.g. total 24 fires when first + visible reaches 20.
						if (visibleItemCount >= 1
								&& ((firstVisibleItem + visibleItemCount) >= (totalItemCount - 4))) {
							// 简单判断是否是在最后
							onFooterRefresh(footerWaiting);
						}
					}
				}
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
	}

	/**
	 * Passes the last loaded row's LogId as startId, e.g. a last row with LogId 1500 requests 20
	 * rows with startId 1500; the footer shown here is hidden again in OnPostExecute.
	 */
	protected void onFooterRefresh(View view) {
		if (adapter != null && adapter.getCount() > 0 && hasMore) {
			int lastid =Integer.MAX_VALUE;
			if(logList.size()>0)
				lastid = logList.get(logList.size() - 1).LogId;
			footerWaiting.setVisibility(View.VISIBLE);
			loadData(lastid);
		}
	}

	/**
	 * Does nothing until a response has created logList. An empty list shows pnlEmpty; otherwise
	 * the adapter is created once and later only notified, since it shares logList.
	 */
	private void bindList() {
		if (logList!=null) {
			pnlWaiting.setVisibility(View.GONE);
			if (logList.size() > 0) {
				pullToRefreshListView.setVisibility(View.VISIBLE);
				pnlEmpty.setVisibility(View.GONE);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter = new LogAdapter(logList);
					listView.setAdapter(adapter);
				}
			} else {
				pullToRefreshListView.setVisibility(View.GONE);
				pnlEmpty.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Holds the given list by reference; reload, addItem, removeItem and clear change it without
	 * calling notifyDataSetChanged.
	 */
	protected class LogAdapter extends BaseAdapter {

		private List<BuyLog> list;
		private ImageLoader imageLoader = ImageLoader.getInstance();
		private LayoutInflater inflater = getLayoutInflater();

		public LogAdapter(List<BuyLog> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public BuyLog getItem(int position) {
			// Positions past the end give null instead of throwing.
			return (position < list.size()) ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void reload(List<BuyLog> list) {
			this.list = list;
		}

		public void addItem(BuyLog item) {
			list.add(item);
		}

		public void removeItem(int position) {
			list.remove(position);
		}

		public List<BuyLog> getAllItem() {
			return this.list;
		}

		public void clear() {
			list.clear();
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		/**
		 * Rows are recycled through a ViewHolder kept in the view tag, so each Type branch below
		 * resets the gift image or background a previous item may have left.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			BuyLog item = list.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_buy_log, null);
				holder = new ViewHolder();
				holder.labDate = (TextView) convertView.findViewById(R.id.labDate);
				holder.labName = (TextView) convertView.findViewById(R.id.labName);
				holder.labMoney = (TextView) convertView.findViewById(R.id.labMoney);
				holder.imgGift = (ImageView) convertView.findViewById(R.id.imgGift);
				holder.imgGoddess = (ImageView) convertView.findViewById(R.id.imgGoddess);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.labDate.setText(StringUtils.formatSmartDateTime(item.PayTime,"M月d日 HH:mm"));
			holder.labMoney.setText(getString(R.string.user_buylog_money, item.Money));
			if (item.GoddessIcon != null)
				imageLoader.displayImage(item.GoddessIcon, holder.imgGoddess, UILApplication.iconOptions,
						UILApplication.imageLoadingListener);
			// Intro is set first; a case branch fills in its default label only when Intro left
			// the text empty.
			holder.labName.setText(item.Intro);
			// Types 1, 3 and 4 show a fixed drawable as background, 2 and 6 load TargetIcon, and
			// any other type loads TargetIcon only when it is longer than five characters.
			switch (item.Type) {
			case 1:// 打赏
				imageLoader.displayImage(null, holder.imgGift, UILApplication.iconOptions,
						UILApplication.imageLoadingListener);
				holder.imgGift.setBackgroundResource(R.drawable.icon_buy_reware);
				if (holder.labName.getText().length() <= 0)
					holder.labName.setText("打赏女神");
				break;
			case 2:// 礼物
				// Clears a recycled image and background first, so a gift row without TargetIcon
				// shows no icon.
				holder.imgGift.setImageBitmap(null);
				holder.imgGift.setBackgroundDrawable(null);
				if (item.TargetIcon != null)
					imageLoader.displayImage(item.TargetIcon, holder.imgGift, UILApplication.iconOptions,
							UILApplication.imageLoadingListener);
				if (holder.labName.getText().length() <= 0)
					holder.labName.setText("赠送礼物");
				break;
			case 3:// 图片
				imageLoader.displayImage(null, holder.imgGift, UILApplication.iconOptions,
						UILApplication.imageLoadingListener);
				holder.imgGift.setBackgroundResource(R.drawable.icon_buy_photo);
				if (holder.labName.getText().length() <= 0)
					holder.labName.setText("订购女神相片");
				break;
			case 4:// 包间
				imageLoader.displayImage(null, holder.imgGift, UILApplication.iconOptions,
						UILApplication.imageLoadingListener);
				holder.imgGift.setBackgroundResource(R.drawable.icon_buy_room);
				if (holder.labName.getText().length() <= 0)
					holder.labName.setText("开启女神包间");
				break;
			case 6:
				imageLoader.displayImage(item.TargetIcon, holder.imgGift, UILApplication.iconOptions,
						UILApplication.imageLoadingListener);
				// A transparent color replaces any drawable background left by a type 1, 3 or 4
				// row.
				holder.imgGift.setBackgroundColor(0);
				break;
			default:
				holder.imgGift.setImageBitmap(null);
				holder.imgGift.setBackgroundColor(0);
				// Null or short TargetIcon values leave the cleared image in place.
				if (item.TargetIcon != null && item.TargetIcon.length() > 5)
					imageLoader.displayImage(item.TargetIcon, holder.imgGift, UILApplication.iconOptions,
							UILApplication.imageLoadingListener);
				break;
			}
			return convertView;
		}

		private class ViewHolder {

			ImageView imgGift;
			ImageView imgGoddess;
			TextView labDate, labMoney;
			TextView labName;
		}
	}

	/**
	 * start is sent as startId; Integer.MAX_VALUE marks a first-page load, which the callback uses
	 * to replace rows rather than append. Cancelling a running request first lets a pull refresh
	 * during a footer load take over.
	 */
	private void loadData(int start) {
		if (taskRequestData != null && taskRequestData.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskRequestData.cancel(true);
		}
		taskRequestData = new AsyncTaskRequestAPI(this, UILApplication.getWebServerHost());

		RequestPacket request = new RequestPacket();
		request.api = "/get_buylog_list";
		request.addArgument("userId",UILApplication.getTicket().UserId);
		request.addArgument("pageSize", PAGE_SIZE);
		request.addArgument("startId", start);

		taskRequestData.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {

			public void OnPostExecute(ResponsePacket response) {
				// No views are touched once the activity is finishing.
				if (!isFinishing()) {
					// Every response, success or error, clears the first-load panel, the footer
					// and the pull indicator, which lets scroll paging start again.
					pnlWaiting.setVisibility(View.GONE);
					footerWaiting.setVisibility(View.GONE);
					pullToRefreshListView.onRefreshComplete();
					if (response.Error != null) {
						Utility.showToast(BuyLogActivity.this, response.Error.Message, Toast.LENGTH_LONG);
					} else {
						// A body that is not a JSON object counts as a network error.
						if (!response.ResponseHTML.startsWith("{")) {
							Utility.showToast(BuyLogActivity.this, R.string.error_NetWorkErr, Toast.LENGTH_LONG);
							return;
						}

						try {
							JSONObject obj = new JSONObject(response.ResponseHTML);
							if (!obj.isNull("result")) {
								List<BuyLog> logs =BuyLog.parseJsonArray(obj.getJSONArray("result"));
								if (logs !=null) {
									// The first response creates the list whatever start was;
									// later, a MAX_VALUE response replaces its contents and turns
									// paging back on, and any other start appends, e.g. 40 loaded
									// rows plus a pull refresh returning 20 leave 20.
									if(logList==null)
										logList =new ArrayList<BuyLog>();
									else if( start==Integer.MAX_VALUE) {
										logList.clear();
										hasMore=true;
									}
									logList.addAll(logs);
									bindList();
									// Checked after binding, e.g. a page of 13 rows is under 20,
									// so no further footer loads.
									if(logs.size()<PAGE_SIZE)
										hasMore=false;
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			}
		});
		taskRequestData.execute(request);
	}

}
